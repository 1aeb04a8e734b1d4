/*
 * Start screen with three buttons. Two open FramesActivity with a Data of type 1 or 2 in the DATA
 * extra, and the third opens MyImagesActivity.
 */
package com.telrania.gardencamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telrania.gardencamera.frames.FramesActivity;
import com.telrania.gardencamera.pojo.Data;
import com.telrania.gardencamera.previewing.MyImagesActivity;

/**
 * Start screen: frames (Data type 1), collage backgrounds (type 2) or the saved pictures.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.bt_frames).setOnClickListener(view -> openFrames(1));
        findViewById(R.id.bt_backgrounds).setOnClickListener(view -> openFrames(2));
        findViewById(R.id.bt_my_images).setOnClickListener(view -> startActivity(new Intent(this, MyImagesActivity.class)));
    }

    private void openFrames(int type) {
        Intent intent = new Intent(this, FramesActivity.class);
        // Only the type differs between the two buttons. All other Data fields are fixed here,
        // with no bitmap and no uri.
        intent.putExtra("android.intent.extra.DATA", new Data(type, 0, (Bitmap) null, 1, null, (Uri) null, 0, 0, 0, 0));
        startActivity(intent);
    }
}

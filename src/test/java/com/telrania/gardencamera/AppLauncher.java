/*
 * Runs the start screen for viewing rather than asserting. A local BackendServer answers from the
 * stubs/backend folder on the port of the configured server url. The content providers are set up,
 * then MainActivity is built through setup. The decor view's visible texts are printed and its
 * drawing is saved as a PNG. The backend is stopped in finally, so a failing start does not leave
 * the port taken.
 */
package com.telrania.gardencamera;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import backend.BackendServer;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric, its host here: the backend stand-in and the manifest's providers,
 * then the start screen; prints what the screen shows and saves it to target/start-screen.png.
 * Not part of the test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port is taken from the parse_server_url string, so the app's own requests reach this
        // local server.
        BackendServer backend = BackendServer.start(Uri.parse(app.getString(R.string.parse_server_url)).getPort(), "stubs/backend");
        try {
            // Each provider is set up before the activity is built, so whatever it initialises
            // exists when MainActivity starts.
            Robolectric.setupContentProvider(PicassoProvider.class, "com.telrania.gardencamera.com.squareup.picasso");
            Robolectric.setupContentProvider(InitializationProvider.class, "com.telrania.gardencamera.androidx-startup");
            Robolectric.setupContentProvider(FacebookInitProvider.class);
            Activity start = Robolectric.buildActivity(MainActivity.class).setup().get();
            View screen = start.getWindow().getDecorView();
            print(screen);
            // The bitmap is sized to the decor view as laid out by setup().
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            // The relative path resolves against the working directory; if target does not exist,
            // FileOutputStream throws FileNotFoundException.
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    /**
     * Walks the view tree depth first and prints the text of each shown TextView, marking buttons,
     * so the output lists the screen's words in tree order.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println((view instanceof Button ? "[button] " : "") + ((TextView) view).getText());
        }
        // The instanceof test in the loop condition ends the loop at once for a plain View, so
        // leaves need no separate check.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}

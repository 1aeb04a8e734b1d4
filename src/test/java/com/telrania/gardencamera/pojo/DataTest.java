/*
 * Checks that a Data object written to a Parcel and read back through its CREATOR keeps the
 * constructor arguments and the public fields set below, including the bitmap's size, the Uri and
 * the tag array, with Robolectric supplying Parcel, Bitmap and Uri on the JVM.
 */
package com.telrania.gardencamera.pojo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void parcelRoundTripKeepsEveryField() {
        // Each value is distinct, so two fields swapped in writeToParcel or in the CREATOR would
        // fail an assertion below; the 7x3 bitmap lets width and height be told apart.
        Data data = new Data(2, 5, Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888), 1, "/pics/a.jpg",
                Uri.parse("content://x/1"), 4, 90, 6, 8);
        data.imageId = 11;
        data.name = "name";
        data.tags = new String[]{"a", "b"};
        data.width = 640;
        data.height = 480;
        data.quality = 80;
        data.timestamp = 1234;

        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Reading starts where writing stopped, so without rewinding to 0 the CREATOR would start
        // at the end of the written data.
        parcel.setDataPosition(0);
        Data copy = Data.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(2, copy.getType());
        assertEquals(5, copy.getPosition());
        assertEquals(7, copy.getBitmap().getWidth());
        assertEquals(3, copy.getBitmap().getHeight());
        assertEquals(1, copy.getOrientation());
        assertEquals("/pics/a.jpg", copy.getImagePath());
        assertEquals(Uri.parse("content://x/1"), copy.getUri());
        assertEquals(4, copy.getFrameIndex());
        assertEquals(90, copy.getRotation());
        assertEquals(6, copy.getEffectIndex());
        assertEquals(8, copy.getFilterIndex());
        assertEquals(11, copy.getImageId());
        assertEquals("name", copy.getName());
        assertArrayEquals(new String[]{"a", "b"}, copy.getTags());
        assertEquals(640, copy.getWidth());
        assertEquals(480, copy.getHeight());
        assertEquals(80, copy.getQuality());
        assertEquals(1234, copy.getTimestamp());
    }
}

/*
 * Checks Vector2D's normalize and angleBetween. (3, 4) has length 5, so it normalizes to (0.6,
 * 0.8). Angles come out in signed degrees and do not depend on vector length.
 */
package com.telrania.gardencamera.baseutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Vector2DTest {

    private static Vector2D vector(float x, float y) {
        Vector2D v = new Vector2D();
        v.set(x, y);
        return v;
    }

    @Test
    public void normalizeGivesUnitLength() {
        Vector2D v = vector(3, 4);
        v.normalize();
        assertEquals(0.6f, v.x, 1e-6f);
        assertEquals(0.8f, v.y, 1e-6f);
    }

    @Test
    public void angleBetweenIsSignedDegreesAndIgnoresLength() {
        assertEquals(90f, Vector2D.angleBetween(vector(2, 0), vector(0, 5)), 1e-4f);
        // The turn runs from (1, 1) at 45° to (3, 0) at 0°, giving 0 - 45 = -45; with (2, 0) to
        // (0, 5) it is 90 - 0 = 90.
        assertEquals(-45f, Vector2D.angleBetween(vector(1, 1), vector(3, 0)), 1e-4f);
    }
}

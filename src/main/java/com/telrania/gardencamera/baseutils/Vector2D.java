package com.telrania.gardencamera.baseutils;

import android.graphics.PointF;

public class Vector2D extends PointF {
  /**
   * A zero vector divides by zero, giving NaN for both components.
   */
  public void normalize() {
    float x = this.x;
    float magnitude = (float)Math.sqrt((x * x + this.y * this.y));
    this.x /= magnitude;
    this.y /= magnitude;
  }
  
  // Signed angle from v1 to v2 in degrees; both vectors are normalized in place
  public static float angleBetween(Vector2D v1, Vector2D v2) {
    v1.normalize();
    v2.normalize();
    double angle = Math.atan2(v2.y, v2.x) - Math.atan2(v1.y, v1.x);
    // Radians to degrees; e.g. from (1,0) to (0,1) gives 90. Not wrapped, so results range over
    // -360 to 360.
    angle = 57.29577951308232D * angle;
    return (float)angle;
  }
}

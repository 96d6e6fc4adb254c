/*
 * Stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting.utils.MPPointF), which no
 * registry serves: only the members the app and this stand-in use.
 */
package com.github.mikephil.charting.utils;

/** A point in pixels. */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

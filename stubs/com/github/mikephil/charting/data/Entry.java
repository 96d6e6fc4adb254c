/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data.Entry), which no registry
 * serves: only the members the app and this stand-in use.
 */
package com.github.mikephil.charting.data;

/** One point of a data set, with an object of the caller's riding along. */
public class Entry {

    private final float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}

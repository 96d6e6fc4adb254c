/*
 * Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils.ViewPortHandler),
 * which no registry serves: only the members the app and this stand-in use.
 */
package com.github.mikephil.charting.utils;

/**
 * The chart's drawing area inside the view: the view less its offsets. This stand-in neither
 * zooms nor pans, so the zoom limits change nothing.
 */
public class ViewPortHandler {

    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;

    public void setOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public float offsetLeft() {
        return offsetLeft;
    }

    public float offsetTop() {
        return offsetTop;
    }

    public float offsetRight() {
        return offsetRight;
    }

    public float offsetBottom() {
        return offsetBottom;
    }

    public void setMaximumScaleX(float scale) {
        // never zoomed here
    }

    public void setMaximumScaleY(float scale) {
        // never zoomed here
    }
}

/*
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components.XAxis), which no
 * registry serves: only the members the app uses.
 */
package com.github.mikephil.charting.components;

/** The horizontal axis: this stand-in draws no axis labels or grid lines. */
public class XAxis extends ComponentBase {

    public void setDrawGridLines(boolean enabled) {
        // grid lines are never drawn here
    }
}

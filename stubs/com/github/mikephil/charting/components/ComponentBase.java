/*
 * Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components.ComponentBase),
 * which no registry serves: only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** A part of the chart (axis, legend, description) that can be switched off. */
public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
        // axes, legend and description are never drawn here
    }
}

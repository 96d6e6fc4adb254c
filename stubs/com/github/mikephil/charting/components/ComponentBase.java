/*
 * Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components.ComponentBase),
 * which no registry serves: only the members the app and this stand-in use.
 */
package com.github.mikephil.charting.components;

/** A part of the chart (axis, legend, description) that can be switched off. */
public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

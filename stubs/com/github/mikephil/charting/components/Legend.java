/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components.Legend), which no
 * registry serves: only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** The chart's legend: this stand-in draws none. */
public class Legend extends ComponentBase {
}

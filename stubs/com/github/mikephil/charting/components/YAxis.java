/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components.YAxis), which no
 * registry serves: only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** A vertical axis: this stand-in draws no axis labels or lines. */
public class YAxis extends ComponentBase {
}

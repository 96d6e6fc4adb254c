/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components.Description), which no
 * registry serves: only the members the app calls.
 */
package com.github.mikephil.charting.components;

/** The chart's description text: this stand-in draws none. */
public class Description extends ComponentBase {
}

// Replacement for MPAndroidChart's (not served) chart description; the code only switches it off.
package com.github.mikephil.charting.components;

/**
 * Holds no text and is never drawn, unlike MPAndroidChart's description, which shows its text on
 * the chart.
 */
public class Description extends ComponentBase {
}

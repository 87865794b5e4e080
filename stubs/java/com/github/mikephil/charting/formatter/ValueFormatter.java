// Replacement for MPAndroidChart's (not served) formatter of axis labels: a chart asks getAxisLabel for each label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        // Gives at most two decimals without trailing zeros; MPAndroidChart's default returns
        // String.valueOf(value).
        return new DecimalFormat("0.##").format(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}

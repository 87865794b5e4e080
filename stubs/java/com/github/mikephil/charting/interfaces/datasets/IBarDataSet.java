// Replacement for MPAndroidChart's (not served) view of a bar data set, as BarData and the chart read it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    String getLabel();

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();

    float getBarBorderWidth();

    float getValueTextSize();

    float getFormSize();
}

// Replacement for MPAndroidChart's (not served) bar data: the data sets, the bar width in x units, and groupBars,
// which places the bars of each x index side by side.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Collections;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(List<? extends IBarDataSet> dataSets) {
        this.dataSets = Collections.unmodifiableList(dataSets);
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    /**
     * Group i starts at fromX + i * (groupSpace + n * (barWidth + barSpace)); in it the bar of data set j (of n) is
     * centred at groupSpace / 2 + j * (barWidth + barSpace) + (barSpace + barWidth) / 2. The entries' x change.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float groupWidth = groupSpace + dataSets.size() * (barWidth + barSpace);
        for (int j = 0; j < dataSets.size(); j++) {
            IBarDataSet set = dataSets.get(j);
            for (int i = 0; i < set.getEntryCount(); i++) {
                set.getEntryForIndex(i).setX(fromX + i * groupWidth + groupSpace / 2
                        + j * (barWidth + barSpace) + (barSpace + barWidth) / 2);
            }
        }
    }
}

/*
 * Applies fixed tints to a SpeedProgressView's progress and track and sets its maximum. It keeps
 * no state, so calling it again on the same bar simply reapplies the same values.
 */
package com.symevik.ninerecord.app.chart

import android.content.res.ColorStateList
import android.graphics.Color
import com.symevik.ninerecord.widget.SpeedProgressView

/** Colours of the task tab's booster bar: orange progress on a grey track, starting on the 15-point scale. */
object ChartStyler {
    @JvmStatic
    fun style(bar: SpeedProgressView) {
        bar.progressTintList = ColorStateList.valueOf(Color.parseColor("#FF8A00"))
        bar.progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#DDDDDD"))
        bar.setMaxValue(15f)
    }
}

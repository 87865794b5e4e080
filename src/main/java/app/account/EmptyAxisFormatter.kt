/*
 * Chart value formatter that labels every axis value with an empty string.
 */
package app.account

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * 无标签
 */
class EmptyAxisFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float) = ""

}

/*
 * Turns a chart axis value into the label at its truncated index.
 */
package app.account

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * 根据指定索引的标签
 * [labels] 标签列表，索引超出范围时返回空字符串。
 */
class IndexedAxisFormatter(private val labels: List<String>) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        // For example, with three labels, 2.9 gives labels[2], while 3.0 or -0.5 gives an empty
        // label.
        return if (value < 0 || value >= labels.size)
            ""
        else
            labels[Math.abs(value).toInt() % labels.size]
    }

}

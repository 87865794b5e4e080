package app.account

import f1.d_2

/**
 * 无标签
 */
class EmptyAxisFormatter : d_2() {

    /**
     * Every value maps to an empty label, so the axis shows no text.
     */
    override fun f(value: Float) = ""

}

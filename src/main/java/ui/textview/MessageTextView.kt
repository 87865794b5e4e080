/*
 * Shows one message in the dialog_loading layout: bindViews finds the text view with id text, and
 * setMessage writes to it. Call setMessage only after bindViews, since the lateinit textView
 * throws before it is bound.
 */
package ui.textview

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.symevik.ninerecord.R
import base.BaseMessageView

class MessageTextView(context: Context) : BaseMessageView(context) {
    private lateinit var textView: TextView

    override fun getLayoutResId(savedInstanceState: Bundle?): Int {
        return R.layout.dialog_loading
    }

    override fun getTextViewCount(): Int {
        return 0
    }

    override fun bindViews(savedInstanceState: Bundle?, view: View) {
        textView = view.findViewById<TextView>(R.id.text)!!
    }

    fun setMessage(message: String) {
        textView.text = message
    }
}

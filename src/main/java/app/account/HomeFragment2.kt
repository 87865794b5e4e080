package app.account

import android.widget.Toast
import com.google.gson.reflect.TypeToken
import com.symevik.ninerecord.bean.KClassify
import com.github.mikephil.charting.formatter.ValueFormatter
import checker.TextChecker
import kotlin.math.abs

class HomeFragment2 {

    /**
     * Each token captures a full generic list type so Gson can rebuild typed lists despite
     * erasure.
     */
    class StringListTypeToken : TypeToken<ArrayList<String>>()
    class KClassifyListTypeToken : TypeToken<ArrayList<KClassify>>()
    class StringListTypeToken2 : TypeToken<ArrayList<String>>()
    class StringListTypeToken3 : TypeToken<ArrayList<String>>()
    class StringListTypeToken4 : TypeToken<ArrayList<String>>()
    class KClassifyListTypeToken2 internal constructor() : TypeToken<ArrayList<KClassify>>()

    /**
     * Holds the record fields until RecordSaver reports, then hands them on only when the result
     * is "0".
     */
    class SaveRecordCallback(
        private val fragment: HomeFragment2,
        private val accountUse: String,
        private val classifyName: String,
        private val classifyId: String,
        private val type: Int,
        private val dateYM: String,
        private val timestamp: Long
    ) : TextChecker.SaveCallback {
        override fun onSaveResult(msg: String) {
            // "0" is the success result; any other string is shown to the user as the message.
            if ("0" == msg) {
                fragment.saveAccountFromOther(accountUse, classifyName, classifyId, type, dateYM, timestamp)
            } else {
                Toast.makeText(fragment.requireContext(), msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Same "0" test, but both outcomes run 10 ms later via the content view's queue; binding must
     * still be non-null when the result arrives.
     */
    class DelayedSaveCallback(
        private val fragment: HomeFragment2,
        private val accountUse: String,
        private val classifyName: String,
        private val classifyId: String,
        private val type: Int,
        private val dateYM: String,
        private val timestamp: Long
    ) : TextChecker.SaveCallback {
        override fun onSaveResult(msg: String) {
            if ("0" == msg) {
                fragment.binding!!.contentView.postDelayed({ saveRecordDelayed(fragment, accountUse, classifyName, classifyId, type, dateYM, timestamp) }, 10)
            } else {
                fragment.binding!!.contentView.postDelayed({ showErrorDelayed(fragment, msg) }, 10)
            }
        }

        private fun saveRecordDelayed(
            fragment: HomeFragment2,
            accountUse: String,
            classifyName: String,
            classifyId: String,
            type: Int,
            dateYM: String,
            timestamp: Long
        ) {
            // The dialog is shown before saving; the error path dismisses it instead.
            fragment.categoryDialog.show()
            fragment.saveRecord(accountUse, classifyName, classifyId, type, dateYM, timestamp)
        }

        private fun showErrorDelayed(fragment: HomeFragment2, msg: String) {
            Toast.makeText(fragment.requireContext(), msg, Toast.LENGTH_LONG).show()
            fragment.categoryDialog.dismiss()
        }
    }

    // 坐标轴标签：始终为空
    internal class EmptyAxisLabelFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return ""
        }
    }

    // 坐标轴标签：按位置取列表中的文字，越界时为空
    internal class ListAxisLabelFormatter(private val labels: List<String>) : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            // Float indices are truncated: with 3 labels, 2.7 gives labels[2], while 3.0 or -0.5
            // gives "".
            if (value < 0f || value >= labels.size) {
                return ""
            }
            return labels[abs(value).toInt() % labels.size]
        }
    }

}

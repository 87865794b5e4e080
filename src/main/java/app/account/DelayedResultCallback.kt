package app.account

import android.widget.Toast
import checker.TextChecker

class DelayedResultCallback(
    private val fragment: HomeFragment,
    private val accountUse: String,
    private val classifyName: String,
    private val classifyId: String,
    private val type: Int,
    private val dateYM: String,
    private val time: Long,
) : TextChecker.ResultCallback {
    override fun onResult(msg: String) {
        if (msg == "0") {
            // Both branches run on the view's thread after 10 ms. binding must be non-null or this
            // throws. On success, the dialog is told before the record is added.
            fragment.binding!!.contentView.postDelayed({
                fragment.categoryDialog.show()
                fragment.saveExpenseAndReward(accountUse, classifyName, classifyId, type, dateYM, time)
            }, 10)
        } else {
            fragment.binding!!.contentView.postDelayed({
                Toast.makeText(fragment.requireContext(), msg, Toast.LENGTH_LONG).show()
                fragment.categoryDialog.dismiss()
            }, 10)
        }
    }
}

/*
 * Holds one expense entry while its text is checked, and passes those held values to the
 * fragment's saveExpense only when the check reports success.
 */
package app.account

import android.widget.Toast
import checker.TextChecker

class SaveResultCallback(
    private val fragment: HomeFragment,
    private val accountUse: String,
    private val classifyName: String,
    private val classifyId: String,
    private val type: Int,
    private val dateYM: String,
    private val time: Long,
) : TextChecker.ResultCallback {
    /**
     * Only "0" counts as success. Any other text is shown to the user as it is.
     */
    override fun onResult(msg: String) {
        if (msg == "0") {
            fragment.saveExpense(accountUse, classifyName, classifyId, type, dateYM, time)
        } else {
            // requireContext throws if the fragment is no longer attached when the result arrives.
            Toast.makeText(fragment.requireContext(), msg, Toast.LENGTH_LONG).show()
        }
    }
}

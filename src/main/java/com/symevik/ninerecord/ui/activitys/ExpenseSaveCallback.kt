/*
 * Receives TextChecker's verdict on the entered use text. Only the result "0" resets the entry
 * dialog, stores an optional monthly budget and saves the expense through PayCheckAccountActivity.
 * Any other result just empties the amount field.
 */
package com.symevik.ninerecord.ui.activitys

import com.symevik.ninerecord.bean.Kbudget
import app.database.AccountDao
import checker.TextChecker

internal class ExpenseSaveCallback(
    private val activity: PayCheckAccountActivity,
    private val budgetValue: Int,
    private val dateMonth: String,
    private val date: Long,
    private val desc: String,
    private val classifyName: String,
    private val classifyId: String,
    private val amount: Int
) : TextChecker.ResultCallback {
    override fun onResult(msg: String) {
        when (msg) {
            "0" -> {
                PayCheckAccountActivity.getDialogOf(activity).reset()
                if (budgetValue > 0) {
                    val dao = AccountDao(activity)
                    val kbudget = Kbudget()
                    kbudget.budgetValue = budgetValue
                    kbudget.month = dateMonth
                    // The budget stores its time in seconds, while saveAccount gets the same value
                    // in milliseconds; e.g. 1234567 ms becomes 1234.
                    kbudget.createTime = date / 1000
                    dao.insertBudget(kbudget)
                }
                PayCheckAccountActivity.saveAccount(
                    activity,
                    desc,
                    classifyName,
                    classifyId,
                    amount,
                    dateMonth,
                    date
                )
            }
            else -> {
                activity.clearAmount()
            }
        }
    }
}

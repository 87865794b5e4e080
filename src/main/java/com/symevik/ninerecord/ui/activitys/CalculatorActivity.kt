/*
 * Runs a keypad calculator: a four-column grid of symbols feeds onSymbol, which edits a text
 * expression and evaluates it on "=". Evaluation is a recursive-descent parser (sum over product
 * over factor) that shares the cursor pos and reads the text once from left to right. Each
 * successful result may also pay the day's calculator task.
 */
package com.symevik.ninerecord.ui.activitys

import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.SymbolAdapter
import app.chart.AppSettings
import app.database.TaskDao
import app.util.DateUtils
import com.symevik.ninerecord.base.base.YXBaseActivity
import com.symevik.ninerecord.databinding.CalculatorActivityBinding
import java.math.BigDecimal
import java.math.MathContext

/**
 * Calculator: the keypad (SymbolAdapter) writes an expression of + - x ÷ and brackets, "=" computes it. The first
 * calculation of a day completes the calculator task ("C") of the task tab and pays its coins.
 */
class CalculatorActivity : YXBaseActivity() {

    private lateinit var binding: CalculatorActivityBinding
    private val expression = StringBuilder()
    /**
     * Parse cursor shared by sum, product and factor; compute resets it to 0, and each step moves
     * it past what it consumed.
     */
    private var pos = 0

    override fun initView() {
    }

    override fun initData(bundle: Bundle?) {
        binding = CalculatorActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.back.setOnClickListener { finish() }
        val adapter = SymbolAdapter(this)
        // Twenty keys fill five rows of the 4-span grid. onSymbol treats "C", "DEL" and "=" as
        // commands and appends every other key as typed.
        adapter.setSymbols(arrayListOf("C", "(", ")", "DEL", "7", "8", "9", "÷", "4", "5", "6", "x",
            "1", "2", "3", "-", "0", ".", "=", "+"))
        adapter.setOnSymbolClickListener { _, position -> onSymbol(adapter.symbols[position]) }
        binding.keypad.layoutManager = GridLayoutManager(this, 4)
        binding.keypad.adapter = adapter
    }

    private fun onSymbol(symbol: String) {
        when (symbol) {
            "C" -> { expression.setLength(0); binding.resultText.text = "" }
            "DEL" -> if (expression.isNotEmpty()) expression.setLength(expression.length - 1)
            "=" -> {
                // A parse failure, a division by zero or a malformed number all become null, which
                // shows the error text and skips the task.
                val result = try { compute(expression.toString()) } catch (e: Exception) { null }
                // stripTrailingZeros then toPlainString prints 1.50 as 1.5 and keeps 10 as 10
                // rather than 1E+1.
                binding.resultText.text = result?.stripTrailingZeros()?.toPlainString() ?: "错误"
                if (result != null) completeCalculatorTask()
            }
            else -> expression.append(symbol)
        }
        binding.expressionText.text = expression
    }

    private fun compute(text: String): BigDecimal {
        pos = 0
        val value = sum(text)
        // Text left over means a stray token: "2)" stops after the 2 with pos 1 of 2, so it is
        // rejected.
        if (pos != text.length) throw IllegalArgumentException(text)
        return value
    }

    private fun sum(text: String): BigDecimal {
        // Handles + and -, the lowest precedence: for "2+3x4" this gets 2, then product returns 12
        // for "3x4", giving 14.
        var value = product(text)
        while (pos < text.length && (text[pos] == '+' || text[pos] == '-')) {
            value = if (text[pos++] == '+') value.add(product(text)) else value.subtract(product(text))
        }
        return value
    }

    private fun product(text: String): BigDecimal {
        var value = factor(text)
        while (pos < text.length && (text[pos] == 'x' || text[pos] == '÷')) {
            value = if (text[pos++] == 'x') value.multiply(factor(text))
            else value.divide(factor(text), MathContext.DECIMAL64)
        }
        return value
    }

    private fun factor(text: String): BigDecimal {
        // A leading minus negates the next factor, so "-(1+2)" is -3 and "3x-2" is -6.
        if (pos < text.length && text[pos] == '-') {
            pos++
            return factor(text).negate()
        }
        if (pos < text.length && text[pos] == '(') {
            pos++
            val value = sum(text)
            if (pos >= text.length || text[pos++] != ')') throw IllegalArgumentException(text)
            return value
        }
        val start = pos
        while (pos < text.length && (text[pos].isDigit() || text[pos] == '.')) pos++
        return BigDecimal(text.substring(start, pos))
    }

    private fun completeCalculatorTask() {
        val taskDao = TaskDao(this)
        val task = taskDao.findByTag("C").firstOrNull() ?: return
        // Pays at most once per calendar day: updateTime is stamped on payment, so later results
        // the same day skip this block.
        if (!DateUtils.isToday(task.updateTime)) {
            task.currentTimes = task.currentTimes + 1
            task.updateTime = System.currentTimeMillis()
            taskDao.update(task)
            AppSettings.videoCoinNum = AppSettings.videoCoinNum + task.coin
            Toast.makeText(this, "计算器任务完成，获得" + task.coin + "QF豆", Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Lets the user choose which classify entries count as their own, in a one-column list backed by
 * ClassifyIconAdapter. initData fills classifyList from the saved JSON in
 * AppSettings.mineClassifys or, when that is empty, from the asset kaClassify.json with two named
 * entries preset, then collects the entries marked isMine into mineClassifyList. Taps toggle an
 * entry's isSelected and isMine flags and keep mineClassifyList in step, with a cap for users
 * without an active VIP time. Save writes the adapter's whole list back to AppSettings as JSON and
 * closes the screen.
 */
package com.symevik.ninerecord.ui.activitys

import app.adapter.ClassifyIconAdapter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.Calendar
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import com.symevik.ninerecord.bean.KClassify
import com.symevik.ninerecord.databinding.MineClassifyActivityBinding
import app.dialog.NativeAdDialog
import app.word.search.WordSearcher
import app.chart.AppSettings
import app.util.AssetUtil
import app.util.CommonUtils
import ui.textview.MessageTextView

class MineClassifyActivity : NBaseMVPActivity<WordSearcher, Any>(), CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarRangeSelectListener, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener {
    override fun onMonthChange(year: Int, month: Int) {

    }

    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        return false
    }

    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {

    }

    override fun onYearChange(year: Int) {

    }

    override fun onSelectOutOfRange(calendar: Calendar?, isClick: Boolean) {

    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isFull: Boolean) {

    }

    override fun onCalendarSelectOutOfRange(calendar: Calendar?) {

    }

    override fun onCalendarRangeSelect(calendar: Calendar?, isFull: Boolean) {

    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    override fun initView() {
        setPresenter(WordSearcher())
    }

    private val nativeAdDialog by lazy{
        NativeAdDialog(this)
    }

    private val loadingDialog by lazy {
        MessageTextView(this)
    }

    protected lateinit var binding: MineClassifyActivityBinding

    private var columnCount = 1

    /**
     * Holds the entries in display order; in the default case it is the very list the adapter
     * shows.
     */
    private val classifyList = ArrayList<KClassify>()
    /**
     * Holds the same objects the adapter shows, so a tapped item and the one removed from here are
     * one instance; its size is what the non-VIP cap counts.
     */
    private val mineClassifyList = ArrayList<KClassify>()

    private var classifyAdapter: ClassifyIconAdapter? = null

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Every entry is written, not only the chosen ones; isSelected is cleared on each before
     * saving while isMine is kept, and initData rebuilds isSelected from isMine on the next load.
     * The items are changed in place, with no redraw, since finish() follows.
     */
    private fun onSaveClick(view: View) {
        val classifies = ArrayList<KClassify>()
        for (classify in classifyAdapter!!.data) {
            classify.isSelected = false
            classifies.add(classify)
        }
        val json = CommonUtils.gson.toJson(classifies)
        AppSettings.mineClassifys = json
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    private var lastPosition = -1

    private fun onClassifyItemClick(view: View, position: Int) {
        val classify = classifyAdapter!!.data[position]
        // These two names are preset as mine in the default list, and a tap never toggles them
        // either way.
        if (classify.kcName == "微信" || classify.kcName == "支付宝") {
            return
        }
        if (classify.isSelected) {
            classify.isSelected = false
            classify.isMine = false
            // Writing the same instance back leaves the list unchanged; notifyItemChanged is what
            // redraws the row with its new flags.
            classifyAdapter!!.data[position] = classify
            classifyAdapter!!.notifyItemChanged(position)
            mineClassifyList.remove(classify)
        } else {
            // The cap applies when mineVipTime is zero or negative, or when it is already behind
            // the current epoch milliseconds.
            if (AppSettings.mineVipTime <= 0 ||
                    System.currentTimeMillis() > AppSettings.mineVipTime) {
                // Worked case: the default list starts with the two preset entries, so size is 2
                // and one more pick is allowed; at size 3 the next pick is refused. A saved list
                // holding more than 3 stays as it is, but no pick is added until it drops below 3.
                if (mineClassifyList.size >= 3) {
                    Toast.makeText(this, "非VIP只能选择一个银行分类噢~",
                            Toast.LENGTH_SHORT).show()
                    return
                }
            }
            classify.isSelected = true
            classify.isMine = true
            classifyAdapter!!.data[position] = classify
            classifyAdapter!!.notifyItemChanged(position)
            mineClassifyList.add(classify)
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        binding = MineClassifyActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val llParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        llParam.height = CommonUtils.getStatusBarHeight(this)
        // The placeholder view gets the status bar's height, so the content below it starts under
        // the status bar icons.
        binding.statusBarView.layoutParams = llParam

        binding.back.setOnClickListener { view -> onBackClick(view) }
        binding.save.setOnClickListener { view -> onSaveClick(view) }

        classifyAdapter = ClassifyIconAdapter(this)

        val jsonStr = AssetUtil.readAsset("kaClassify.json")
        val type = object : TypeToken<ArrayList<KClassify>>() {}.type
        val assetClassifies: ArrayList<KClassify> = Gson().fromJson(jsonStr, type)
        val shownClassifies: ArrayList<KClassify>
        if(AppSettings.mineClassifys.isNotEmpty()){
            val mineType = object : TypeToken<ArrayList<KClassify>>() {}.type
            // A saved value that fails to parse gives an empty list, so nothing is shown and
            // mineClassifyList stays empty; saving in that state would write "[]".
            shownClassifies = try { CommonUtils.gson.fromJson(AppSettings.mineClassifys, mineType) } 
            catch (e: Exception){ ArrayList() }
            for (classify in shownClassifies){
                // Selection is not kept across saves (onSaveClick clears it), so it is restored
                // here from isMine.
                if (classify.isMine) {
                    classify.isMine = true
                    classify.isSelected = true
                }
                // In this branch classifyList and shownClassifies are separate lists holding the
                // same objects.
                classifyList.add(classify)
            }
        } else {
            for (classify in assetClassifies){
                if (classify.kcName == "微信" || classify.kcName == "支付宝") {
                    classify.isMine = true
                    classify.isSelected = true
                }
                classifyList.add(classify)
            }
            // In the default case, shownClassifies is the same list as classifyList, so the adapter and the
            // local list share items.
            shownClassifies = classifyList
        }
        
        for(classify in classifyList){
            if(classify.isMine){
                mineClassifyList.add(classify)
            }
        }

        // The adapter gets shownClassifies, so in both branches its items are the same objects
        // that mineClassifyList holds.
        classifyAdapter!!.data = shownClassifies
        val gridLayoutManager = GridLayoutManager(this, 1)
        binding.rvClassify.layoutManager = gridLayoutManager
        binding.rvClassify.adapter = classifyAdapter


        // The position passed in indexes the adapter's data, the list set above.
        classifyAdapter!!.setOnClassifyIconClickListener { view, position ->
            onClassifyItemClick(view, position)
        }

    }
}

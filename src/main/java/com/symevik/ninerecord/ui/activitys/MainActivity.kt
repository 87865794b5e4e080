/*
 * Builds the main screen from a view binding and keeps two fragments in one container, switching
 * between them with hide and show transactions instead of replacing them. initData adds or
 * restores both fragments and wires the three tab views to handlers. Each handler, and each of the
 * two public show methods, starts a fresh transaction, hides both fragments, shows at most one and
 * commits, while setting the tab backgrounds to match. The transaction field is overwritten on
 * every switch and is only meaningful until that commit.
 */
package com.symevik.ninerecord.ui.activitys

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentTransaction
import com.umeng.analytics.MobclickAgent
import com.symevik.ninerecord.R
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import com.symevik.ninerecord.databinding.MainActivityBinding
import app.dialog.OptionsDialog
import app.account.MainFragment
import app.account.TaskFragment
import app.word.search.WordSearcher
import app.util.CommonUtils

class MainActivity : NBaseMVPActivity<WordSearcher, Any>() {

    override fun initView() {
        setPresenter(WordSearcher())
    }
    
    private val rewardDialog by lazy {
        OptionsDialog.Builder(this)
            .setOptions(arrayOf("广告 +3", "看视频 +50"))
            .setListener { dialog, position ->
            }.build()
    }

    /**
     * Assigned only in initData; every tab method reads it, so none of them may run before
     * initData or they throw UninitializedPropertyAccessException.
     */
    protected lateinit var binding: MainActivityBinding
    private var transaction: FragmentTransaction? = null
    /**
     * Created with the activity, so when it is recreated each of these instances is replaced by
     * the restored one and is never added itself.
     */
    private var mineFragment = TaskFragment()
    private var homeFragment = MainFragment()



    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Asks for dark status bar icons over a light background; assigning the value replaces any
        // other system UI flags on the decor view.
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val llParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        llParam.height = CommonUtils.getStatusBarHeight(this)

        // Initial tab look is the same three backgrounds that selectStatsTab and showAccountTab
        // apply, matching homeFragment being the visible one.
        binding.mainIcon.setBackgroundResource(R.drawable.main)
        binding.cardTab.setBackgroundResource(R.drawable.card_main)

        binding.mineTab.setBackgroundResource(R.drawable.mine_o)

        // Both fragments are added once here (a recreated activity takes the restored ones);
        // mineFragment is hidden in the same transaction, so homeFragment is the only one visible.
        transaction = supportFragmentManager.beginTransaction()
        if (savedInstanceState == null) {
            transaction!!.add(R.id.container, homeFragment, "home")
            transaction!!.add(R.id.container, mineFragment, "mine")
        } else {
            // The casts throw if no fragment with that tag was restored or it has another type, so
            // these tags must match the ones used in the add calls.
            homeFragment = supportFragmentManager.findFragmentByTag("home") as MainFragment
            mineFragment = supportFragmentManager.findFragmentByTag("mine") as TaskFragment
        }
        transaction!!.show(homeFragment)
        transaction!!.hide(mineFragment)
        // commit() only schedules the transaction; the fragments are attached when the main thread
        // next runs pending transactions, not before initData returns.
        transaction!!.commit()



        // Every tab handler ignores the clicked view; the state it switches to is fixed by which
        // handler runs.
        binding.cardTab.setOnClickListener { view ->
            selectStatsTab(view)
        }

        binding.mineTab.setOnClickListener { view ->
            selectMineTab(view)
        }

        binding.mainTab.setOnClickListener { view ->
            selectHomeTab(view)
        }
    }

    private fun selectStatsTab(view: View) {
        transaction = supportFragmentManager.beginTransaction()

        binding.mainIcon.setBackgroundResource(R.drawable.main)
        binding.cardTab.setBackgroundResource(R.drawable.card_main)
        binding.mineTab.setBackgroundResource(R.drawable.mine_o)

        // Hiding both and then showing one makes the result independent of which fragment was
        // visible before; a hide followed by a show of the same fragment in one transaction leaves
        // it visible.
        transaction!!.hide(mineFragment)
        transaction!!.hide(homeFragment)
        transaction!!.show(homeFragment)
        transaction!!.commit()
    }

    private fun selectMineTab(view: View) {
        transaction = supportFragmentManager.beginTransaction()
        binding.mainIcon.setBackgroundResource(R.drawable.main)
        binding.cardTab.setBackgroundResource(R.drawable.card_main_o)
        binding.mineTab.setBackgroundResource(R.drawable.mine)

        transaction!!.hide(mineFragment)
        transaction!!.hide(homeFragment)
        transaction!!.show(mineFragment)
        transaction!!.commit()
    }


    /**
     * Sets the main icon and card backgrounds but not mineTab's, which keeps whatever background
     * the previous handler gave it.
     */
    private fun selectHomeTab(view: View) {
        transaction = supportFragmentManager.beginTransaction()
        binding.mainIcon.setBackgroundResource(R.drawable.main)
        binding.cardTab.setBackgroundResource(R.drawable.card_main_o)

        transaction!!.hide(mineFragment)
        transaction!!.hide(homeFragment)
        transaction!!.show(homeFragment)
        transaction!!.commit()
    }

    /**
     * Hides both fragments and shows neither, and gives all three tab views their alternate
     * backgrounds; being public, it can be called by any holder of this activity once initData has
     * run.
     */
    fun showMemoTab() {
        transaction = supportFragmentManager.beginTransaction()
        binding.mainIcon.setBackgroundResource(R.drawable.main_o)
        binding.cardTab.setBackgroundResource(R.drawable.card_main_o)
        binding.mineTab.setBackgroundResource(R.drawable.mine_o)

        transaction!!.hide(mineFragment)
        transaction!!.hide(homeFragment)
        transaction!!.commit()
    }

    /**
     * Leaves the screen in the same state as selectStatsTab: homeFragment visible and the same
     * three backgrounds.
     */
    fun showAccountTab() {
        transaction = supportFragmentManager.beginTransaction()
        binding.mainIcon.setBackgroundResource(R.drawable.main)
        binding.cardTab.setBackgroundResource(R.drawable.card_main)
        binding.mineTab.setBackgroundResource(R.drawable.mine_o)

        transaction!!.hide(mineFragment)
        transaction!!.hide(homeFragment)
        transaction!!.show(homeFragment)
        transaction!!.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Notifies the Umeng analytics agent that the process is ending; it runs on every destroy
        // of this activity, including one caused by recreation.
        MobclickAgent.onKillProcess(this)
    }

    override fun onResume() {
        super.onResume()
    }
}

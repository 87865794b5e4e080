/*
 * Runs a five-round digit duel between the player and an opponent. The opponent is either a system
 * opponent whose digits are rolled on the device, or a friend whose registration id arrives in the
 * launching intent. The action button steps the private gameState through start (0), play (1) and
 * reset (2). During play, each tap on the player's card calls the next openPkOne..openPkFive, and
 * each of these goes through showRewardAd before a weighted digit from numberPool is drawn. Ten
 * digit fields hold the board, with 0 meaning a slot not yet opened, and both the back view and
 * the back key read them to decide whether to confirm leaving. When all ten are set,
 * showRoundResult counts rounds won and credits coins, and opening the fifth digit also advances a
 * daily task stored through TaskDao.
 */
package com.symevik.ninerecord.ui.activitys

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions
import com.symevik.ninerecord.App
import com.symevik.ninerecord.R
import ad.listener.SplashAdCallback
import app.chart.AppSettings
import app.database.TaskDao
import app.dialog.ConfirmDialog
import app.dialog.NativeAdDialog
import app.dialog.OptionDialog
import app.dialog.PromoDialog
import app.dialog.RewardAdDialog
import ui.textview.MessageTextView as LoadingDialog
import app.util.AssetUtil
import app.util.CommonUtils
import app.util.DateUtils
import app.word.search.WordSearcher
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import com.symevik.ninerecord.bean.RewardTipBean
import com.symevik.ninerecord.databinding.ActivityNumbersPkBinding
import event.AppJPushEvent
import push.JPushUtils
import org.greenrobot.eventbus.Subscribe
import java.lang.reflect.Type
import java.util.Random

/**
 * Board state lives in the digit fields and the private gameState. Most handlers read those
 * fields, but the card click and openPkThree..openPkFive test the per-slot view texts against the
 * "等待" placeholder instead, so fields and texts must be changed together.
 */
class NumbersPKActivity : NBaseMVPActivity<WordSearcher, Any>() {
    private val permissionRequester by lazy { RxPermissions(this) }       // 请求权限

    /**
     * Assigned in initData before any click listener is attached, which is what lets openPkFive
     * dereference it with !! when the fifth digit is opened.
     */
    var taskDao: TaskDao? = null
        private set
    private val nativeAdDialog by lazy {
        NativeAdDialog(this@NumbersPKActivity)
    }
    /**
     * Inflated in initData. resetBoard and every click handler write to it, so none of them may
     * run before initData has assigned it.
     */
    protected lateinit var binding: ActivityNumbersPkBinding

    override fun initView() {
        presenter = WordSearcher()
    }

    /**
     * Shared by the back view and the back key; each use rebinds its confirm action to finish()
     * just before showing it.
     */
    private val exitDialog by lazy {
        ConfirmDialog(this)
    }

    private val optionDialog by lazy {
        OptionDialog(this)
    }
    private val promoDialog by lazy {
        PromoDialog(this)
    }
    /**
     * Used in two ways: showRoundResult shows it with mode 1 and a coin amount but no callback,
     * while showRewardAd shows it with mode 2 and a RewardCallback that delivers the drawn digit.
     */
    private val rewardDialog by lazy { // 初始化激励视频dialog
        RewardAdDialog(this)
    }
    /**
     * Shown while a reward resolves; onReward makes it non-cancelable so the user cannot dismiss
     * it while a digit is still pending.
     */
    private val loadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * Sets up the screen in a fixed order: DAO, binding and content view, status bar spacer, the
     * back handler, the initial board through resetBoard, then the card and action-button
     * listeners.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        taskDao = TaskDao(this)
        binding = ActivityNumbersPkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Replaces all system UI flags with the light-status-bar flag only, so the status bar
        // draws dark icons over a light background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        val layoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Gives the spacer view exactly the status bar's height, so the layout below starts under
        // the bar.
        layoutParams.height = CommonUtils.getStatusBarHeight(this)

        binding.statusBarView.layoutParams = layoutParams
        // Reaches the same decision as onKeyDown: leave at once when all ten digits are set or
        // none are, otherwise ask through exitDialog first.
        binding.backView.setOnClickListener {
            val isMyFilled = myDigit1 != 0 && myDigit2 != 0 && myDigit3 != 0 && myDigit4 != 0 && myDigit5 != 0
            val isEnemyFilled =
                enemyDigit1 != 0 && enemyDigit2 != 0 && enemyDigit3 != 0 && enemyDigit4 != 0 && enemyDigit5 != 0
            if (isMyFilled && isEnemyFilled) {
                finish()
            } else {
                val isMyEmpty = myDigit1 == 0 && myDigit2 == 0 && myDigit3 == 0 && myDigit4 == 0 && myDigit5 == 0
                val isEnemyEmpty =
                    enemyDigit1 == 0 && enemyDigit2 == 0 && enemyDigit3 == 0 && enemyDigit4 == 0 && enemyDigit5 == 0
                // Any non-zero digit on either side means a game is in progress. For example,
                // after a system start only enemyDigit1..5 are set, so isEnemyEmpty is false and
                // the confirm dialog appears.
                if (!isMyEmpty || !isEnemyEmpty) {
                    exitDialog.bindButtons {
                        finish()
                    }
                    exitDialog.show()
                } else {
                    finish()

                }
            }
        }

        // Must run after binding is inflated, because it writes the "等待" placeholders that the
        // card click handler below relies on to find the next slot.
        resetBoard()

        // Opens the player's digits strictly in order. The fifth slot's text decides "all done",
        // and otherwise the first slot still showing the placeholder picks which openPk method
        // runs.
        binding.myCardView.setOnClickListener {
            if (binding.myDigitText5.text != "等待") {
                Toast.makeText(this, "您已经获取五组数值了", Toast.LENGTH_SHORT).show();
                return@setOnClickListener
            }

            // Because slots fill in order, the first placeholder is always the next unopened slot.
            // For example, texts "4", "7", "等待", … route to openPkThree.
            if (binding.myDigitText1.text == "等待") {
                openPkOne()
            } else if (binding.myDigitText2.text == "等待") {
                openPkTwo()
            } else if (binding.myDigitText3.text == "等待") {
                openPkThree()
            } else if (binding.myDigitText4.text == "等待") {
                openPkFour()
            } else if (binding.myDigitText5.text == "等待") {
                openPkFive()
            }

        }

        binding.actionButton.text = "开始"
        // Drives gameState: 0 starts a game for the intent's type, 1 checks the board and shows
        // the result, and 2 clears the board and returns to 0 with the label reset to its start
        // text.
        binding.actionButton.setOnClickListener {
            when (gameState) {
                0 -> { // 重置/开始状态
                    // Read again on every tap. A missing or unknown type matches neither branch,
                    // so the tap does nothing and the state stays at 0.
                    val type = intent.getStringExtra("type")
                    if (type == "friend") {
                        // friendRegistrationId is only filled by onResume from the intent's id, so
                        // the friend game cannot start until that has happened.
                        if (friendRegistrationId.isEmpty()) {
                            Toast.makeText(this, "还未邀请好友噢~", Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        CommonUtils.copyToClipboard(
                            "", this
                        )

                        gameState = 1 // 直接进入生成/对战状态
                        binding.actionButton.text = "获取奖励"

                    } else if (type == "sys") {
                        gameState = 1 // 直接进入生成/对战状态
                        binding.actionButton.text = "获取奖励"
                        // Each enemy digit is uniform over 1..9 and never 0, so the board-filled
                        // checks see the enemy side as complete right after a system start.
                        enemyDigit1 = (1..9).random()
                        enemyDigit2 = (1..9).random()
                        enemyDigit3 = (1..9).random()
                        enemyDigit4 = (1..9).random()
                        enemyDigit5 = (1..9).random()
                        // Only the first enemy digit is shown now. The others are revealed one
                        // step ahead of the player: opening my digit n shows enemy digit n+1.
                        binding.enemyDigitText1.text = enemyDigit1.toString()
                        binding.turnIndicatorView.setBackgroundResource(R.drawable.numpk_dk_icon)
                        // Picks the opponent-style card face matching the digit. The player's card
                        // uses the num_ drawables, the opponent's the n_num_ ones.
                        when (enemyDigit1) {
                            1 -> {
                                binding.enemyCardView.setBackgroundResource(R.drawable.n_num_1)
                            }

                            2 -> {
                                binding.enemyCardView.setBackgroundResource(R.drawable.n_num_2)
                            }

                            3 -> {
                                binding.enemyCardView.setBackgroundResource(R.drawable.n_num_3)
                            }

                            4 -> {
                                binding.enemyCardView.setBackgroundResource(R.drawable.n_num_4)
                            }

                            5 -> {
                                binding.enemyCardView.setBackgroundResource(R.drawable.n_num_5)
                            }

                            6 -> {
                                binding.enemyCardView.setBackgroundResource(R.drawable.n_num_6)
                            }

                            7 -> {
                                binding.enemyCardView.setBackgroundResource(R.drawable.n_num_7)
                            }

                            8 -> {
                                binding.enemyCardView.setBackgroundResource(R.drawable.n_num_8)
                            }

                            9 -> {
                                binding.enemyCardView.setBackgroundResource(R.drawable.n_num_9)
                            }
                        }
                    }
                }


                1 -> { // 对战状态
                    // A result is only allowed once all ten digits are non-zero. Player digits
                    // come from numberPool, which holds no 0, so non-zero means opened.
                    val isMyFilled = myDigit1 != 0 && myDigit2 != 0 && myDigit3 != 0 && myDigit4 != 0 && myDigit5 != 0
                    val isEnemyFilled =
                        enemyDigit1 != 0 && enemyDigit2 != 0 && enemyDigit3 != 0 && enemyDigit4 != 0 && enemyDigit5 != 0
                    // showRoundResult runs before the state moves to 2, so the result dialog
                    // reflects the board that the next tap will clear.
                    if (isMyFilled && isEnemyFilled) {
                        // 显示结果弹窗
                        showRoundResult()
                        gameState = 2 // 转入重置状态
                        binding.actionButton.text = "重置"
                    } else {
                        Toast.makeText(this, "还有数字未开启噢", Toast.LENGTH_SHORT).show()
                    }
                }

                2 -> { // 重置状态
                    // Clears both sides and restores placeholders; the enemy digits for a system
                    // game are rolled again only on the next start tap.
                    resetBoard()
                    gameState = 0 // 重置后回到初始状态
                    binding.actionButton.text = "开始"
                }
            }
        }


    }

    /**
     * Counts the rounds the player wins and maps the count to coins, for example my 5,3,9,1,7
     * against 4,3,2,8,7 gives wins in rounds 1 and 3, so win = 2 and 18 coins.
     */
    private fun showRoundResult() {
        // 提前声明变量
        var win = 0;
        var content = ""
        var addCoin = 0
        // Strictly greater wins; a tie counts as a loss, the same rule the per-round win or loss
        // labels use.
        if (myDigit1 > enemyDigit1) {
            win++
        }
        if (myDigit2 > enemyDigit2) {
            win++
        }
        if (myDigit3 > enemyDigit3) {
            win++
        }
        if (myDigit4 > enemyDigit4) {
            win++
        }
        if (myDigit5 > enemyDigit5) {
            win++
        }
        // Coins per win count are 0, 8, 18, 38, 80 and 180 for 0 to 5 wins. Any other count falls
        // to else, which only 0 can reach here.
        when (win) {
            1 -> {
                content = "您当前PK获胜1组，奖励金币${8}，继续加油哦~"
                addCoin = 8
            }

            2 -> {
                content = "您当前PK获胜2组，奖励金币${18}，继续加油哦~"
                addCoin = 18

            }

            3 -> {
                content = "您当前PK获胜3组，奖励金币${38}，继续加油哦~"
                addCoin = 38

            }

            4 -> {
                content = "您当前PK获胜4组，奖励金币${80}，继续加油哦~"
                addCoin = 80

            }

            5 -> {
                content = "您当前PK获胜5组，奖励金币${180}，继续加油哦~"
                addCoin = 180
            }

            else -> {
                content = "您当前PK获胜0组，没有获得奖励，再接再厉哦~"
                addCoin = 0
            }
        }


        // Coins are credited here before the dialog opens, so closing or ignoring the dialog does
        // not undo them.
        AppSettings.videoCoinNum += addCoin
        // The asset is parsed again on every call. The list must hold at least 30 tips, because
        // nextInt(30) can pick any index from 0 to 29.
        val tips = AssetUtil.readAsset("rewardTips.json")
        val type: Type = object : TypeToken<ArrayList<RewardTipBean?>?>() {}.type
        val rewardTips: ArrayList<RewardTipBean> = Gson().fromJson(tips, type)
        val tipIndex = Random().nextInt(30)

        // Mode 1 with no callback: the dialog only displays the tip, the result text and the coin
        // amount.
        rewardDialog.showRewardAd(this, rewardTips[tipIndex].rewardTipsName, content, 1, addCoin, null)
        rewardDialog.show()
    }


    /**
     * Gates each digit opening behind the reward dialog and hands the drawn digit to onNumber. It
     * returns before the digit exists, so callers must do all their board work inside the lambda.
     */
    fun showRewardAd(onNumber: (num: Int) -> Unit) {
        val tips = AssetUtil.readAsset("rewardTips.json")
        val type: Type = object : TypeToken<ArrayList<RewardTipBean?>?>() {}.type
        val rewardTips: ArrayList<RewardTipBean> = Gson().fromJson(tips, type)
        val tipIndex = Random().nextInt(30)
        val currentTimeMillis = System.currentTimeMillis()
        rewardDialog.showRewardAd(this, rewardTips[tipIndex].rewardTipsName, "打开数字需要观看视频广告", 2, 0,
            object : RewardAdDialog.RewardCallback {
                override fun onReward() {

                    loadingDialog.setCanceledOnTouchOutside(false)
                    loadingDialog.setCancelable(false)
                    loadingDialog.setMessage("请稍候...")
                    loadingDialog.show()
                    // A stored credit count in AppSettings lets the player skip the video. One
                    // credit is spent per digit, for example 3 becomes 2, and the digit is
                    // delivered at once.
                    val videoAdNum = AppSettings.videoAdNum
                    if (videoAdNum > 0) {
                        val newNum = videoAdNum - 1
                        AppSettings.videoAdNum = newNum
                        // numberPool is weighted: of its 21 entries seven are 1 and five are 2, so
                        // a draw gives 1 with probability 1/3 and 2 with probability 5/21.
                        onNumber(numberPool.random())
                        rewardDialog.dismiss()
                        loadingDialog.dismiss()
                        return
                    } else {

                        // With no credits left, the video is shown through the app helper, and
                        // which callback fires decides whether a digit is delivered.
                        App.instance.helper.showRewardVideo(
                            this@NumbersPKActivity,

                            object : SplashAdCallback {
                                // A failed video still delivers a digit, so a load failure never
                                // blocks the game.
                                override fun onRewardFail() {
                                    loadingDialog.dismiss()
                                    rewardDialog.dismiss()
                                    onNumber(numberPool.random())
                                }

                                // On close, a digit is delivered only when the reward was
                                // verified. Otherwise the user sees a toast and the slot stays on
                                // its placeholder, so they can tap the card again.
                                override fun onRewardClose(rewardVerified: Boolean) {

                                    rewardDialog.dismiss()
                                    if (rewardVerified) {
                                        onNumber(numberPool.random())

                                    } else {

                                        Toast.makeText(
                                            this@NumbersPKActivity,
                                            "未观看完整不是有效操作哦",
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                    }

                                }

                                // Both dialogs are closed as soon as the video appears, so they
                                // are not left behind it.
                                override fun onRewardShow(ecpm: String) {
                                    loadingDialog.dismiss()
                                    rewardDialog.dismiss()
                                }
                            }
                        )

                        return


                    }


                }
            })
        // Only shows the dialog; onNumber runs later from the callback, or never if the user does
        // not go through the reward.
        rewardDialog.show()

    }

    /**
     * Opens the player's first digit. It checks only that a game has started; the card click
     * handler makes sure slot 1 is still empty.
     */
    fun openPkOne() {
        if (gameState == 0) {
            Toast.makeText(this, "请点击开始，再进行开数字~", Toast.LENGTH_SHORT).show()
            return
        }

        // Everything below runs only after showRewardAd delivers a digit; until then the board is
        // unchanged.
        showRewardAd {
            myDigit1 = it
            binding.myDigitText1.text = myDigit1.toString()

            // Reveals the enemy's next digit one step ahead of the player, so the second round's
            // opponent value is shown before the player opens theirs.
            binding.enemyDigitText2.text = enemyDigit2.toString()

            binding.turnIndicatorView.setBackgroundResource(R.drawable.numpk_round_one_icon)
            // Ties show as a loss, matching the strict comparison in showRoundResult.
            if (myDigit1 > enemyDigit1) {
                binding.resultText1.text = "胜"
            } else {
                binding.resultText1.text = "败"
            }

            when (myDigit1) {
                1 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_1)
                }

                2 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_2)

                }

                3 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_3)
                }

                4 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_4)
                }

                5 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_5)

                }

                6 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_6)
                }

                7 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_7)
                }

                8 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_8)
                }

                9 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_9)
                }
            }

            when (enemyDigit2) {
                1 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_1)
                }

                2 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_2)

                }

                3 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_3)
                }

                4 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_4)
                }

                5 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_5)

                }

                6 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_6)
                }

                7 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_7)
                }

                8 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_8)
                }

                9 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_9)
                }
            }

            binding.myCardView.setBackgroundResource(R.drawable.num_not_open_icon)
        }
    }

    /**
     * Opens the player's second digit and reveals enemyDigit3, following the same pattern as
     * openPkOne, with the round-two indicator.
     */
    fun openPkTwo() {
        if (gameState == 0) {
            Toast.makeText(this, "请点击开始，再进行开数字~", Toast.LENGTH_SHORT).show()
            return
        }

        showRewardAd {

            myDigit2 = it
            binding.myDigitText2.text = myDigit2.toString()

            binding.enemyDigitText3.text = enemyDigit3.toString()
            binding.turnIndicatorView.setBackgroundResource(R.drawable.numpk_round_two_icon)
            if (myDigit2 > enemyDigit2) {
                binding.resultText2.text = "胜"
            } else {
                binding.resultText2.text = "败"
            }
            when (myDigit2) {
                1 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_1)
                }

                2 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_2)

                }

                3 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_3)
                }

                4 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_4)
                }

                5 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_5)

                }

                6 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_6)
                }

                7 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_7)
                }

                8 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_8)
                }

                9 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_9)
                }
            }

            when (enemyDigit3) {
                1 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_1)
                }

                2 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_2)

                }

                3 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_3)
                }

                4 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_4)
                }

                5 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_5)

                }

                6 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_6)
                }

                7 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_7)
                }

                8 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_8)
                }

                9 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_9)
                }
            }

            binding.myCardView.setBackgroundResource(R.drawable.num_not_open_icon)
        }
    }

    fun openPkThree() {
        if (gameState == 0) {
            Toast.makeText(this, "请点击开始，再进行开数字~", Toast.LENGTH_SHORT).show()
            return
        }
        // Unlike the first two open methods, this one checks its own slot's placeholder as well,
        // so a direct call cannot overwrite an opened digit.
        if (binding.myDigitText3.text != "等待") {
            Toast.makeText(this, "您已经获取PK数值了", Toast.LENGTH_SHORT).show()
            return
        }

        showRewardAd {

            myDigit3 = it
            binding.myDigitText3.text = myDigit3.toString()

            binding.enemyDigitText4.text = enemyDigit4.toString()
            binding.turnIndicatorView.setBackgroundResource(R.drawable.numpk_round_three_icon)
            if (myDigit3 > enemyDigit3) {
                binding.resultText3.text = "胜"
            } else {
                binding.resultText3.text = "败"
            }
            when (myDigit3) {
                1 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_1)
                }

                2 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_2)

                }

                3 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_3)
                }

                4 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_4)
                }

                5 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_5)

                }

                6 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_6)
                }

                7 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_7)
                }

                8 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_8)
                }

                9 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_9)
                }
            }
            when (enemyDigit4) {
                1 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_1)
                }

                2 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_2)

                }

                3 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_3)
                }

                4 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_4)
                }

                5 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_5)

                }

                6 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_6)
                }

                7 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_7)
                }

                8 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_8)
                }

                9 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_9)
                }
            }

            binding.myCardView.setBackgroundResource(R.drawable.num_not_open_icon)


        }

    }

    /**
     * Opens the fourth digit and reveals enemyDigit5, the last enemy value, so the fifth opening
     * has nothing new to reveal on the enemy side.
     */
    fun openPkFour() {
        if (gameState == 0) {
            Toast.makeText(this, "请点击开始，再进行开数字~", Toast.LENGTH_SHORT).show()
            return
        }
        if (binding.myDigitText4.text != "等待") {
            Toast.makeText(this, "您已经获取PK数值了", Toast.LENGTH_SHORT).show()
            return
        }

        showRewardAd {
            myDigit4 = it
            binding.myDigitText4.text = myDigit4.toString()

            binding.enemyDigitText5.text = enemyDigit5.toString()
            binding.turnIndicatorView.setBackgroundResource(R.drawable.numpk_me_icon)
            if (myDigit4 > enemyDigit4) {
                binding.resultText4.text = "胜"
            } else {
                binding.resultText4.text = "败"
            }
            when (myDigit4) {
                1 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_1)
                }

                2 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_2)

                }

                3 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_3)
                }

                4 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_4)
                }

                5 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_5)

                }

                6 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_6)
                }

                7 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_7)
                }

                8 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_8)
                }

                9 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_9)
                }
            }

            when (enemyDigit5) {
                1 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_1)
                }

                2 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_2)

                }

                3 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_3)
                }

                4 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_4)
                }

                5 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_5)

                }

                6 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_6)
                }

                7 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_7)
                }

                8 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_8)
                }

                9 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_9)
                }
            }

            binding.myCardView.setBackgroundResource(R.drawable.num_not_open_icon)
        }

    }

    /**
     * Enemy digits are 0 until rolled (system mode) and 1..9 afterwards. Every filled or empty
     * check in this class treats 0 as "not opened".
     */
    var enemyDigit1 = 0
    var enemyDigit2 = 0
    var enemyDigit3 = 0
    var enemyDigit4 = 0
    var enemyDigit5 = 0
    /**
     * Player digits are 0 until opened and then hold a numberPool value, which is never 0.
     */
    var myDigit1 = 0;
    var myDigit2 = 0
    var myDigit3 = 0
    var myDigit4 = 0
    var myDigit5 = 0

    /**
     * Opens the last digit, and inside the same callback advances the daily task tagged "N"
     * whether the round is later won or lost.
     */
    fun openPkFive() {
        if (gameState == 0) {
            Toast.makeText(this, "请点击开始，再进行开数字~", Toast.LENGTH_SHORT).show()
            return
        }
        if (binding.myDigitText5.text != "等待") {
            Toast.makeText(this, "您已经获取PK数值了", Toast.LENGTH_SHORT).show()
            return
        }

        showRewardAd {

            myDigit5 = it

            binding.myDigitText5.text = myDigit5.toString()

            // Rewrites the text openPkFour already set, so the enemy side shows the same value.
            binding.enemyDigitText5.text = enemyDigit5.toString()
            binding.turnIndicatorView.setBackgroundResource(R.drawable.numpk_me_icon)
            if (myDigit5 > enemyDigit5) {
                binding.resultText5.text = "胜"
            } else {
                binding.resultText5.text = "败"
            }
            // Only the first task with the tag is updated. An empty result skips the task step,
            // and the digit is still placed.
            val tasks = taskDao!!.findByTag("N");
            if (tasks.size > 0) {
                // Once the task completes, updateTime is set to now, so isToday turns true and
                // further games that day add nothing. Before completion, updateTime is left as it
                // was, so each fifth opening counts.
                if (!DateUtils.isToday(tasks[0].updateTime)) {
                    tasks[0].currentTimes = tasks[0].currentTimes + 1;
                    tasks[0].btn = "数字PK(${tasks[0].currentTimes}/3)"
                    // Completion is at three counts, for example counts 1/3, 2/3, then 3/3 pays
                    // out on the third finished game.
                    if (tasks[0].currentTimes >= 3) {
                        tasks[0].updateTime = System.currentTimeMillis();

                        // Gold is 350 by default, 470 with an active speed time, 550 with an
                        // unexpired VIP time, and 670 with both. VIP requires mineVipTime to be
                        // positive and not yet passed.
                        var baseGold = 350;
                        val now = System.currentTimeMillis();
                        val settings = AppSettings
                        if (settings.curSpeedTime > 0) {
                            baseGold = 470;
                        }
                        if (settings.mineVipTime > 0 && now <= settings.mineVipTime) {
                            baseGold = 550;
                            if (settings.curSpeedTime > 0) {
                                baseGold = 670;
                            }

                        }

                        Toast.makeText(this, "恭喜您完成数字PK任务，可获得${baseGold}金币", Toast.LENGTH_LONG).show()
                        settings.videoCoinNum += baseGold
                    }
                    // Written back on every counted game, not only at completion, so the progress
                    // label and count persist between games.
                    taskDao!!.update(tasks[0])
                }
            }
            when (myDigit5) {
                1 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_1)
                }

                2 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_2)

                }

                3 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_3)
                }

                4 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_4)
                }

                5 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_5)

                }

                6 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_6)
                }

                7 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_7)
                }

                8 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_8)
                }

                9 -> {
                    binding.myCardView.setBackgroundResource(R.drawable.num_9)
                }
            }

            when (enemyDigit5) {
                1 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_1)
                }

                2 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_2)

                }

                3 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_3)
                }

                4 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_4)
                }

                5 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_5)

                }

                6 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_6)
                }

                7 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_7)
                }

                8 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_8)
                }

                9 -> {
                    binding.enemyCardView.setBackgroundResource(R.drawable.n_num_9)
                }
            }

        }
    }

    /**
     * Returns both sides to the unopened state: all digits to 0, all texts to the placeholder,
     * both cards face down. In system mode it also locks the enemy text views and labels the enemy
     * side.
     */
    private fun resetBoard() {
        // 重置所有数据
        myDigit1 = 0; binding.myDigitText1.text = "等待"
        myDigit2 = 0; binding.myDigitText2.text = "等待"
        myDigit3 = 0; binding.myDigitText3.text = "等待"
        myDigit4 = 0; binding.myDigitText4.text = "等待"
        myDigit5 = 0; binding.myDigitText5.text = "等待"

        // The enemy digits must also go back to 0, or the filled checks would treat a cleared
        // board as still in progress.
        enemyDigit1 = 0; enemyDigit2 = 0; enemyDigit3 = 0; enemyDigit4 = 0; enemyDigit5 = 0
        binding.enemyDigitText1.text = "等待"
        binding.enemyDigitText2.text = "等待"
        binding.enemyDigitText3.text = "等待"
        binding.enemyDigitText4.text = "等待"
        binding.enemyDigitText5.text = "等待"
        binding.myCardView.setBackgroundResource(R.drawable.num_not_open_icon)
        binding.enemyCardView.setBackgroundResource(R.drawable.num_not_open_icon)

        // Runs on every reset, though the type extra never changes while the activity lives, so
        // the same views are disabled each time.
        val type = intent.getStringExtra("type")
        if (type == "sys") {
            binding.enemyDigitText1.isEnabled = false
            binding.enemyDigitText1.isClickable = false

            binding.enemyDigitText2.isEnabled = false
            binding.enemyDigitText2.isClickable = false
            binding.enemyDigitText3.isEnabled = false
            binding.enemyDigitText3.isClickable = false
            binding.enemyDigitText4.isEnabled = false
            binding.enemyDigitText4.isClickable = false
            binding.enemyDigitText5.isEnabled = false
            binding.enemyDigitText5.isClickable = false
            binding.enemyLabelText.text = "系统数字"


        }
    }

    private val digitPool = arrayListOf(0, 2, 3, 4, 5, 6, 2, 8, 8, 0)

    /**
     * The only source of player digits, through showRewardAd. It has no 0, which keeps "opened"
     * and "non-zero" equivalent.
     */
    val numberPool = arrayListOf(6, 1, 1, 1, 1, 1, 1, 1, 9, 2, 2, 2, 2, 2, 3, 4, 3, 8, 7, 3, 5)

    // 0:重置/开始状态, 1: 生成/对战状态, 2: 重置状态(对战后显示)

    private var gameState = 0

    private var pkLevel = 1


    @Subscribe
    fun numPkJpush(appJPushEvent: AppJPushEvent) {
        throw NullPointerException()
    }

    /**
     * Empty until onResume takes a non-empty id from the intent; the friend start branch refuses
     * to proceed while it is empty.
     */
    private var friendRegistrationId: String = ""
    /**
     * Runs on every resume, but the registration step runs at most once, guarded by
     * needsRegisterCheck. It also needs a non-empty "jpushRegisterId" extra and notifications
     * enabled.
     */
    override fun onResume() {
        super.onResume()
        val jpushRegisterId = intent.getStringExtra("jpushRegisterId") ?: ""


        val notificationManager = NotificationManagerCompat.from(this)
        val notificationsEnabled = notificationManager.areNotificationsEnabled()
        CommonUtils.copyToClipboard(
            "", this
        )
        // If notifications are off or the id is missing, the flag stays true, so a later resume,
        // for example after the user enables notifications, tries again.
        if (needsRegisterCheck && jpushRegisterId.isNotEmpty() && notificationsEnabled) {
            // 注册了别人的注册id
            needsRegisterCheck = false;
            if (jpushRegisterId.isNotEmpty() && "JPushInterface.getRegistrationID(this)" != jpushRegisterId) {
                // Storing the id here is what unlocks the friend branch of the start button.
                friendRegistrationId = jpushRegisterId;
                JPushUtils.bindRegistration(
                    jpushRegisterId,
                    "JPushInterface.getRegistrationID(this)",
                    0,
                    object : JPushUtils.Callback {
                        override fun onComplete() {

                        }
                    })

            }
        }

    }

    /**
     * Handles the hardware back key the same way as the back view. It returns true when it
     * finishes or shows the confirm dialog, which stops the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val isMyFilled = myDigit1 != 0 && myDigit2 != 0 && myDigit3 != 0 && myDigit4 != 0 && myDigit5 != 0
            val isEnemyFilled = enemyDigit1 != 0 && enemyDigit2 != 0 && enemyDigit3 != 0 && enemyDigit4 != 0 && enemyDigit5 != 0
            if (isMyFilled && isEnemyFilled) {
                finish()
                return true
            } else {
                val isMyHasNum =
                    !(myDigit1 == 0 && myDigit2 == 0 && myDigit3 == 0 && myDigit4 == 0 && myDigit5 == 0)
                val isEnemyHasNum =
                    enemyDigit1 != 0 || enemyDigit2 != 0 || enemyDigit3 != 0 || enemyDigit4 != 0 || enemyDigit5 != 0
                // With an untouched board, neither branch consumes the key, so it falls through to
                // the default back behaviour below.
                if (isMyHasNum || isEnemyHasNum) {
                    exitDialog.bindButtons {
                        finish()
                    }
                    exitDialog.show()

                    return true
                }
            }


        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * One-shot guard for the registration step in onResume; cleared the first time all of its
     * conditions hold.
     */
    private var needsRegisterCheck = true

}

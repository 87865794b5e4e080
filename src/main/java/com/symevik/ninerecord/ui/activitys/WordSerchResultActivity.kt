/*
 * Searches the typed text and lists the results. The search button sends non-empty input to the
 * WordSearcher presenter, which reports back through the WordSearchView methods on this activity.
 * showWords builds a new adapter for each result list. Tapping a row's word_container asks the
 * presenter for that row's pinyin, which comes back to showWordsAt with the same index and updates
 * that row in place. A feed ad is loaded into adContainer once the container has a measured width.
 */
package com.symevik.ninerecord.ui.activitys

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.WordSearchAdapter
import app.util.CommonUtils
import app.word.search.WordSearcher
import app.word.view.WordSearchView
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.symevik.ninerecord.App
import com.symevik.ninerecord.R
import com.symevik.ninerecord.base.base.NBaseMVPActivity
import com.symevik.ninerecord.bean.WordSerch
import ad.listener.NativeAdListener
import com.symevik.ninerecord.databinding.WordSearchResultBinding

class WordSerchResultActivity : NBaseMVPActivity<WordSearcher, WordSearchView>(), WordSearchView {

    protected lateinit var binding: WordSearchResultBinding
    private var adapter: WordSearchAdapter? = null

    override fun initView() {
        // The presenter is created here and used later by the click handlers set in initData and
        // by the row click handler.
        mPresenter = WordSearcher()
    }

    /**
     * Each result list gets a new adapter, so pinyin filled into rows of the previous list is
     * discarded with it.
     */
    override fun showWords(word: ArrayList<WordSerch>) {
        val gridLayoutManager: GridLayoutManager? = GridLayoutManager(this, 1)
        adapter = WordSearchAdapter(this)
        adapter!!.setWords(word)
        binding.resultList.layoutManager = gridLayoutManager
        binding.resultList.adapter = adapter
        // position is passed along with the pinyin request so that showWordsAt can write the reply
        // back to the same row.
        adapter!!.setOnWordClickListener { view, position ->
            when (view.id) {
                // 点击字条时查询拼音
                R.id.word_container -> {
                    val text = adapter!!.getWords().get(position).texts
                    mPresenter.searchWordPinyin(applicationContext, text , position, this@WordSerchResultActivity)
                }
                else -> {
                }
            }
        }
    }

    override fun showWordsAt(index: Int, pys: ArrayList<WordSerch>) {
        // This needs an adapter from an earlier showWords call and an index within its list;
        // notifyItemChanged redraws only that row.
        adapter!!.getWords().get(index).pyybs = pys
        adapter!!.notifyItemChanged(index)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        binding = WordSearchResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Light status-bar flag, with a spacer sized to the status bar height so the content
        // starts below the bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.height = CommonUtils.getStatusBarHeight(this)
        binding.statusBarView.layoutParams = params

        binding.backButton.setOnClickListener {
            finish()
        }
        binding.searchButton.setOnClickListener {
            val text = binding.inputEdit.text.toString()
            // Only an empty string is rejected; whitespace-only input still goes to the presenter.
            if (text.isEmpty()){
                Toast.makeText(applicationContext, "拆字内容不能为空噢~", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            mPresenter.searchWord(applicationContext, text, this@WordSerchResultActivity)
        }

        // post waits until after layout, so adContainer.width is the measured width rather than 0.
        binding.adContainer.post {
            App.instance.helper.loadFeedAd(this@WordSerchResultActivity, binding.adContainer.width, object : NativeAdListener{
                override fun onAdLoaded(adNative: GMNativeAd) {

                }

                override fun onRenderSuccess(adNative: GMNativeAd) {
                    // Views are cleared first, so repeated render callbacks leave a single ad view
                    // in the container.
                    binding.adContainer.removeAllViews()
                    adNative.getExpressView().also { binding.adContainer.addView(it) }
                }

                override fun onAdClick() {
                    // Clicking the ad removes it from the container.
                    binding.adContainer.removeAllViews()
                }

                override fun onAdVideoComplete() {
                    super.onAdVideoComplete()
                }

                override fun onAdShow() {
                    super.onAdShow()
                }

                override fun onAdClose() {
                    super.onAdClose()

                }

            })
        }
    }
}

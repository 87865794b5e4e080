/*
 * Runs two dictionary lookups over the network and passes the returned word lists to a
 * WordSearchView. Each method first configures the shared RetrofitManagerUtil with the base URL
 * from AppSettings, an interceptor and a converter factory, then gets a KevenApi instance. It
 * subscribes through loadResultJson with the compositeDisposable inherited from BaseViewModel. One
 * callback forwards the result list to the view, and another shows a Toast when the returned code
 * is not 200.
 */
package app.word.search

import android.content.Context
import android.util.Log
import android.widget.Toast
import app.chart.AppSettings
import app.word.view.WordSearchView
import base.BaseViewModel
import com.symevik.ninerecord.base.netreq.CommonInterceptor
import com.symevik.ninerecord.base.netreq.RetrofitManagerUtil
import com.symevik.ninerecord.base.netreq.api.KevenApi
import com.symevik.ninerecord.base.netreq.load.XMSGsonConverterFactory
import com.symevik.ninerecord.base.netreq.load.loadResultJson

class WordSearcher : BaseViewModel() {

    // 搜索固定内容
    fun searchWord(context: Context, word: String, view: WordSearchView) {
        // Configuration is applied before getInstance below requests the KevenApi service.
        RetrofitManagerUtil
            .setBaseUrl(AppSettings.wordSearchBaseUrl, true)
            .addInterceptor(CommonInterceptor(context, ""))
            .addConverterFactory(XMSGsonConverterFactory.create())

        Log.i("DDDS", "=====00000=======")

            RetrofitManagerUtil
                .getInstance(KevenApi::class.java)
                .noneWordDictionary(
                    "YOUR_TIANAPI_KEY",
                    word
                ).loadResultJson(
            compositeDisposable,
            view,
            {},
            { response ->
                if (null != view) {
                    // The list is taken from the result unchanged and handed to the view in one
                    // call.
                    val wordsList = response.result!!.list
                    view.showWords(wordsList)
                }
            },
            { data ->
                if (data.code != 200) {
                    // A reply whose code is 200 shows no message here.
                    Toast.makeText(context, "没有搜索到合字内容噢~", Toast.LENGTH_LONG).show()
                }
                true
            },
            false,
            false
        )
    }

    // 搜索固定拼音
    fun searchWordPinyin(context: Context, word: String, position: Int, view: WordSearchView) {
        RetrofitManagerUtil
            .setBaseUrl(AppSettings.wordSearchBaseUrl, true)
            .addInterceptor(CommonInterceptor(context, ""))
            .addConverterFactory(XMSGsonConverterFactory.create())

            // Same flow as searchWord, but it calls wordPYDictionary and reports with showWordsAt.
            RetrofitManagerUtil
                .getInstance(KevenApi::class.java)
                .wordPYDictionary(
                    "YOUR_TIANAPI_KEY",
                    word
                ).loadResultJson(
            compositeDisposable,
            view,
            {},
            { response ->
                if (null != view) {
                    val wordsList = response.result!!.list
                    // position comes straight from the caller and is passed on with the list.
                    view.showWordsAt(position, wordsList)
                }
            },
            { data ->
                if (data.code != 200) {
                    Toast.makeText(context, "重新试试噢~", Toast.LENGTH_LONG).show()
                }
                true
            },
            false,
            false
        )
    }

}

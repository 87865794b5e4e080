/*
 * Robolectric tests of WordSerchResultActivity. The screen sends the typed characters to the
 * server named by AppSettings.wordSearchBaseUrl and lists each character's split and merge text in
 * a RecyclerView. Tapping a row loads that character's pinyin readings into a nested list. Replies
 * arrive off the main thread, so every check polls with waitFor, which idles the main looper
 * between tries.
 */
package com.symevik.ninerecord.ui.activitys

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.WordSearchAdapter
import app.chart.AppSettings
import com.symevik.ninerecord.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The character search screen against the replacement character server, started here on a free port (once: the
 * network layer builds its client once per process).
 */
@RunWith(RobolectricTestRunner::class)
class WordSearchTest {
    companion object {
        /**
         * Port 0 lets the system choose a free port, and server.port() reports the one it chose.
         */
        private val server = CharacterServer.start(0)

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @Before
    fun pointAtServer() {
        // Set in @Before, so the screen in every test reads this server's address.
        AppSettings.wordSearchBaseUrl = "http://127.0.0.1:${server.port()}/"
    }

    /** Opens the screen as Android does, by an intent for its component, and searches for word. */
    private fun search(word: String): WordSerchResultActivity {
        val app = RuntimeEnvironment.getApplication()
        // Naming the class by string makes resolveActivity check the manifest entry itself rather
        // than trust the class reference.
        val intent = Intent().setClassName(app, "com.symevik.ninerecord.ui.activitys.WordSerchResultActivity")
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        val activity = Robolectric.buildActivity(WordSerchResultActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.input_edit)!!.setText(word)
        activity.findViewById<View>(R.id.search_button)!!.performClick()
        return activity
    }

    /**
     * Polls up to 10 s of real time in 10 ms steps, running the main-looper tasks that network
     * replies post. On time-out it returns quietly, and the assertion that follows reports the
     * failure.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Reads one TextView from each row currently laid out; childCount counts attached rows, not
     * the adapter's items.
     */
    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id)!!.text.toString() }

    @Test
    fun twoTypedCharactersListTheirSplits() {
        val list = search("明好").findViewById<RecyclerView>(R.id.result_list)!!
        waitFor { list.childCount == 2 }
        // The rows keep the order in which the characters were typed.
        assertEquals(listOf("拆字内容：日月", "拆字内容：女子"), texts(list, R.id.split_text))
        assertEquals(listOf("合字结果：明", "合字结果：好"), texts(list, R.id.merge_text))
    }

    @Test
    fun tappedRowShowsItsReadings() {
        val list = search("好").findViewById<RecyclerView>(R.id.result_list)!!
        waitFor { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.word_container)!!.performClick()
        val pinyins = { list.getChildAt(0).findViewById<RecyclerView>(R.id.pinyin_list)!! }
        waitFor { pinyins().childCount == 2 }
        assertEquals(listOf("hǎo", "hào"), texts(pinyins(), R.id.pinyin_text))
    }

    @Test
    fun aRowRecycledForAWordWithoutReadingsDropsTheOldReadings() {
        val list = search("明好").findViewById<RecyclerView>(R.id.result_list)!!
        waitFor { list.childCount == 2 }
        list.getChildAt(1).findViewById<View>(R.id.word_container)!!.performClick()
        val pinyins = { list.getChildAt(1).findViewById<RecyclerView>(R.id.pinyin_list)!! }
        waitFor { pinyins().childCount == 2 }
        (list.adapter as WordSearchAdapter).bindViewHolder(list.getChildViewHolder(list.getChildAt(1)) as WordSearchAdapter.WordHolder, 0)
        assertNull(pinyins().adapter)
    }

    @Test
    fun unknownCharacterShowsNothingFound() {
        search("龘")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // An unknown character gives no rows, only this toast.
        assertEquals("没有搜索到合字内容噢~", ShadowToast.getTextOfLatestToast())
    }
}

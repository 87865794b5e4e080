/*
 * Callbacks a view implements to receive lists of WordSerch search results.
 */
package app.word.view

import base.BaseView
import com.symevik.ninerecord.bean.WordSerch

interface WordSearchView : BaseView {
    fun showWords(wordsSeqList: ArrayList<WordSerch>)
    fun showWordsAt(position: Int, wordsSeqList: ArrayList<WordSerch>)
}

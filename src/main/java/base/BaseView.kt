/*
 * Contract for views that receive a request's ResultState together with a boolean flag.
 */
package base

import com.symevik.ninerecord.base.netreq.callback.ResultState

/**
 * FileName: BaseView
 *
 */
interface BaseView {

    fun onResult(state: ResultState, flag: Boolean)

}

/*
 * Base receiver of a request's final ResultState; subclasses override onCompleted when they need
 * it.
 */
package com.symevik.ninerecord.base.netreq.callback

/**
 * 将请求结果分发出去
 */
open class ResultCallBack<R> {
    open fun onCompleted(state: ResultState) {}
}

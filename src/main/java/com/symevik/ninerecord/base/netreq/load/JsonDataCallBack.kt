/*
 * Receives a parsed JsonData answer: its payload, the whole answer, or a failure to handle.
 */
package com.symevik.ninerecord.base.netreq.load

import com.symevik.ninerecord.base.netreq.callback.ResultCallBack

abstract class JsonDataCallBack<T>: ResultCallBack<JsonData<T>>() {
    open fun onSuccess(o: T){}

    open fun onSuccess(data: JsonData<T>){}

    open fun onFail(data: JsonData<T>):Boolean{return false}
}

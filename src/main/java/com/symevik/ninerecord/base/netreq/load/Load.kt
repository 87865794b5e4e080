/*
 * Subscribes a JsonData request on the io scheduler and delivers its answer on the Android main
 * thread through JsonDataObserver. The public extensions wrap lambdas in an anonymous
 * JsonDataCallBack and differ mainly in where the completion state goes: either to a BaseView
 * together with showState, or to a plain no-argument callback.
 */
package com.symevik.ninerecord.base.netreq.load

import base.BaseView
import com.symevik.ninerecord.base.netreq.callback.ResultState

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Both scheduler calls matter: without observeOn, every callback would run on an io thread instead
 * of the main thread.
 */
private fun <T> loadJsonData(observable: Observable<JsonData<T>>,
                             disposables: CompositeDisposable, back: JsonDataCallBack<T>, showHintToast: Boolean = true){
    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(JsonDataObserver(disposables, back, showHintToast))
}

/**
 * When onFail returns true, the caller has handled the failure, so view.onResult is not called
 * with STATE_FAIL; a success reaches the view only when showHintToast is true.
 */
fun <T> Observable<JsonData<T>>.loadResult(disposables: CompositeDisposable, view:BaseView?, onSuccess: (o:T) -> Unit,
                                           onFail: (data: JsonData<T>) -> Boolean, showState: Boolean = true, showHintToast: Boolean = true){
    loadJsonData(this, disposables, object: JsonDataCallBack<T>(){
        override fun onSuccess(o: T) {
            onSuccess.invoke(o)
        }

        override fun onFail(data: JsonData<T>): Boolean {
            return onFail.invoke(data)
        }

        override fun onCompleted(state: ResultState) {
            view?.onResult(state, showState)
        }
    }, showHintToast)
}

/**
 * Also passes the whole answer to onSuccessJsonData, but JsonDataObserver calls that only when the
 * answer's result field is set, not when the payload comes from data.
 */
fun <T> Observable<JsonData<T>>.loadResultJson(disposables: CompositeDisposable, view:BaseView?,
                                               onSuccess: (o:T) -> Unit,
                                               onSuccessJsonData: (data: JsonData<T>) -> Unit,
                                               onFail: (data: JsonData<T>) -> Boolean,
                                               showState: Boolean = true, showHintToast: Boolean = true){
    loadJsonData(this, disposables, object: JsonDataCallBack<T>(){
        override fun onSuccess(o: T) {
            onSuccess.invoke(o)
        }

        override fun onSuccess(data: JsonData<T>) {
            onSuccessJsonData.invoke(data)
        }
        override fun onFail(data: JsonData<T>): Boolean {
            return onFail.invoke(data)
        }

        override fun onCompleted(state: ResultState) {
            view?.onResult(state, showState)
        }
    }, showHintToast)
}

/**
 * The state is dropped: onCompletedResp runs alike for a reported fail or a reported success,
 * under the same rules for showHintToast and onFail.
 */
fun <T> Observable<JsonData<T>>.loadResult(disposables: CompositeDisposable, onCompletedResp: () -> Unit,
                                           onSuccess: (o:T) -> Unit, onFail: (data: JsonData<T>) -> Boolean,
                                           showState: Boolean = true, showHintToast: Boolean = true){
    loadJsonData(this, disposables, object: JsonDataCallBack<T>(){
        override fun onSuccess(o: T) {
            onSuccess.invoke(o)
        }

        override fun onFail(data: JsonData<T>): Boolean {
            return onFail.invoke(data)
        }

        override fun onCompleted(state: ResultState) {
            onCompletedResp.invoke()
        }
    }, showHintToast)
}

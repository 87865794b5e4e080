/*
 * Base RxJava observer for request streams. It adds each subscription to a shared
 * CompositeDisposable so the owner can cancel it, maps errors to a ResultState for the optional
 * callback, and leaves success handling to the onNext of subclasses.
 */
package com.symevik.ninerecord.base.netreq.callback

import android.accounts.NetworkErrorException
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import retrofit2.HttpException

/**
 * 统一处理异常，但业务错误无法在这里处理
 */
abstract class ResultObserver<R, C : ResultCallBack<in R>> : Observer<R> {

    var disposables: CompositeDisposable
    var callBack: C? = null
    var showHintToast = true

    constructor(disposables: CompositeDisposable, callBack: C?, showHintToast: Boolean = true) {
        this.disposables = disposables
        this.callBack = callBack
        this.showHintToast = showHintToast
    }

    override fun onError(e: Throwable) {
        // Any error not matched below, including read timeouts, HTTP errors and JSON parse
        // failures, ends as STATE_SERVICE_ERROR.
        var state = ResultState.STATE_SERVICE_ERROR
        when (e) {
            is TimeoutException, is ConnectException, is NetworkErrorException, is SocketException, is UnknownHostException -> {
                state = ResultState.STATE_NO_NET
            }
            is SocketTimeoutException -> {
                // read timeouts are reported as a service error
            }
            is HttpException -> {
                if (showHintToast) {
                    e.code()
                }
            }
            is JsonSyntaxException -> {
                // parse errors are reported as a service error
            }
        }
        callBack?.onCompleted(state)
    }

    override fun onSubscribe(d: Disposable) {
        this.disposables.add(d)
    }

    /**
     * Completion sends nothing to the callback, so success must be reported from onNext.
     */
    override fun onComplete() {
    }

    abstract override fun onNext(r: R & Any)

}

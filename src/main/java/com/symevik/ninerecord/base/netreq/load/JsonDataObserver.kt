/*
 * Routes each JsonData answer to a JsonDataCallBack: code 200 delivers the payload through
 * onSuccess, while any other code goes to onFail, which may suppress the fail state.
 */
package com.symevik.ninerecord.base.netreq.load

import android.util.Log

import com.symevik.ninerecord.base.netreq.callback.ResultObserver
import com.symevik.ninerecord.base.netreq.callback.ResultState

import io.reactivex.disposables.CompositeDisposable

class JsonDataObserver<T>(disposables: CompositeDisposable, back: JsonDataCallBack<T>,
                               showHintToast: Boolean = true):
                        ResultObserver<JsonData<T>, JsonDataCallBack<T>>(disposables, back, showHintToast){
    override fun onNext(data: JsonData<T>) {
        Log.i("DDDS","=====onNext===::::" + data.isSuccess())
        if (data.isSuccess()){
            if (showHintToast) {
                // The success state is reported only when hints are shown, but the payload is
                // delivered either way.
                callBack?.onCompleted(ResultState.STATE_SUCCESS)
            }
            Log.i("DDDS","=====onNext===::::" + data.result)
            // result wins over data, and only a non-null result also gets the whole answer; with
            // both null, at most the state is reported.
            if (data.result == null){
                if (data.data != null){
                    callBack?.onSuccess(data.data!!)
                }
            }else{
                Log.i("DDDS","=====onNext===::::" + data.result)
                callBack?.onSuccess(data.result!!)
                callBack?.onSuccess(data)
            }
        }else{
            // A callback that handled the failure itself suppresses the fail state
            if (callBack?.onFail(data) != true){
                callBack?.onCompleted(ResultState.STATE_FAIL)
            }
        }
    }
}

/*
 * Outcome codes for ResultCallBack.onCompleted; ResultObserver itself produces only STATE_NO_NET
 * and STATE_SERVICE_ERROR.
 */
package com.symevik.ninerecord.base.netreq.callback

/**
 * 结果状态的枚举类
 */
enum class ResultState {

    STATE_UNKNOWN,
    STATE_SUCCESS,
    STATE_FAIL,
    STATE_NO_NET,
    STATE_SERVICE_ERROR;

}

package com.symevik.ninerecord.base.netreq.load

/**
 * A server answer: its msg and code, and the payload in data or result.
 */
class JsonData<T> {
    var msg: String? = null
    var code: Int? = null
    var data: T? = null
    var result: T? = null
    fun isSuccess(): Boolean{
        // Only code 200 counts as success; a null code is a failure.
        return code == 200
    }
}

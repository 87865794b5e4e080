package com.symevik.ninerecord.base.netreq.load

/**
 * Carries ArrayList<KClassify> to Gson so elements parse as KClassify, which the cast in
 * recordPayment relies on.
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

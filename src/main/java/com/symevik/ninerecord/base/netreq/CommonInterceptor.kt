/*
 * Adds platform markers to every request: a POST whose body is form-encoded or empty gets its body
 * rebuilt with an extra system field, and every request gets system and type-name headers before
 * going down the chain.
 */
package com.symevik.ninerecord.base.netreq

import android.content.Context
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class CommonInterceptor(var context: Context, var typeName: String): Interceptor {

    private var mContext = context

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        val body = request.body
        // A null body fails both tests, so a bodyless POST gets only the headers; JSON and other
        // non-empty bodies are left as they are.
        if (request.method == "POST" && (body is FormBody || body?.contentLength() == 0L)) {
            val formBodyBuilder = FormBody.Builder()
            if (body is FormBody) {
                for (i in 0 until body.size) {
                    formBodyBuilder.add(body.name(i), body.value(i))
                }
            }
            formBodyBuilder.add("system", "android")
            builder.post(formBodyBuilder.build())
        }
        builder.addHeader("system", "android")
        builder.addHeader("type-name", typeName)
        return chain.proceed(builder.build())
    }
}

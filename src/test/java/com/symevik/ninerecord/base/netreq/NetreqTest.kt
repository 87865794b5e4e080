/*
 * Sends requests through an OkHttpClient whose first interceptor is CommonInterceptor. The second
 * interceptor records the request it receives and answers with a canned 200 instead of calling
 * proceed, so nothing reaches the network and the tests see exactly what CommonInterceptor passed
 * on. A JSON body must arrive unchanged, with the system and type-name headers added. A form body
 * gets a system field appended.
 */
package com.symevik.ninerecord.base.netreq

import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** CommonInterceptor as the network layer's client runs it; the request it hands on is read back instead of sent. */
@RunWith(RobolectricTestRunner::class)
class NetreqTest {
    private fun send(body: okhttp3.RequestBody): Request {
        var sent: Request? = null
        // Application interceptors run in the order added, so the recorder below sees
        // CommonInterceptor's output.
        val client = OkHttpClient.Builder()
            .addInterceptor(CommonInterceptor(RuntimeEnvironment.getApplication(), "word"))
            .addInterceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("{}".toResponseBody()).build()
            }.build()
        // Port 1 is never contacted, because the recorder answers first.
        client.newCall(Request.Builder().url("http://127.0.0.1:1/dyLoginAuthToken").post(body).build()).execute()
        return sent!!
    }

    /**
     * Writes the body into an okio Buffer to read it back as text.
     */
    private fun text(request: Request) = Buffer().also { request.body!!.writeTo(it) }.readUtf8()

    @Test
    fun jsonBodyIsKeptAndFormBodyGetsTheSystemField() {
        val json = send("{\"code\":\"abc\"}".toRequestBody("application/json; charset=UTF-8".toMediaType()))
        assertEquals("{\"code\":\"abc\"}", text(json))
        assertEquals("android", json.header("system"))
        // The second constructor argument shows up as the type-name header.
        assertEquals("word", json.header("type-name"))

        val form = send(FormBody.Builder().add("openId", "o1").build())
        // The field goes after the fields already in the form.
        assertEquals("openId=o1&system=android", text(form))
    }
}

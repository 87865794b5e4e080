/*
 * Every public check overload is turned into a ResultCallback and funnels into check(text,
 * ResultCallback). That method either sends at once with the stored token or first runs fetchToken
 * and sends only if the fetch reports "0". Both send and fetchToken go through call, which posts
 * every outcome to the main looper. The token and its expiry in AppSettings are the shared state:
 * fetchToken writes them, check and send read them, and call clears the expiry on a 401.
 */
package checker

import android.os.Handler
import android.os.Looper
import app.chart.AppSettings
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The text check done before a record is saved. It asks the text-check service at AppSettings.txtAuditBaseUrl
 * whether a text may be stored: the result is "0" when it is accepted, else the reason. The service's token is kept
 * in AppSettings.txtAuditToken and txtAuditTokenEIN (its expiry, epoch ms) and fetched first when it has expired.
 * Every result is handed on on the main thread.
 */
object TextChecker {
    interface ResultCallback {
        fun onResult(msg: String)
    }

    interface SaveCallback {
        fun onSaveResult(msg: String)
    }

    /** Accepted: onMessageResult with msgContent "0"; refused or failed: onMessageError with the reason. */
    interface MessageCallback {
        fun onMessageResult(msgContent: String?, linkUrl: String?, errorMsg: String?)
        fun onMessageError(error: String?)
    }

    /**
     * One client is shared by every request, so OkHttp pools connections and threads across all
     * checks and token fetches.
     */
    private val client = OkHttpClient()

    /** Fetches a new token and stores it with its expiry; callback gets "0", or the error. */
    fun fetchToken(callback: ResultCallback?) {
        call("token", FormBody.Builder().build()) { json, error ->
            if (json != null) {
                AppSettings.setTxtAuditToken(json.getString("token"))
                // expiresIn is read as seconds. For example, an answer of 7200 at clock time t
                // stores t + 7,200,000 ms, which check then compares against the current time.
                AppSettings.txtAuditTokenEIN = System.currentTimeMillis() + json.getLong("expiresIn") * 1000
            }
            // A failed fetch writes nothing to AppSettings, so the previous token and expiry stay
            // as they were.
            callback?.onResult(error ?: "0")
        }
    }

    fun check(text: String, callback: ResultCallback) {
        // Both conditions must hold. An empty token, or the expiry of 0 that call sets after a
        // 401, routes the text through fetchToken first even when a token is still stored.
        if (!AppSettings.txtAuditToken.isNullOrEmpty() && System.currentTimeMillis() < AppSettings.txtAuditTokenEIN) {
            send(text, callback)
        } else {
            fetchToken(object : ResultCallback {
                // Only a fetch result of "0" lets the text go out. Any other fetch result reaches
                // the caller as the check's result, through the same channel as a refusal.
                override fun onResult(msg: String) = if (msg == "0") send(text, callback) else callback.onResult(msg)
            })
        }
    }

    fun check(text: String, callback: SaveCallback) = check(text, object : ResultCallback {
        override fun onResult(msg: String) = callback.onSaveResult(msg)
    })

    fun check(text: String, callback: MessageCallback) = check(text, object : ResultCallback {
        // linkUrl and errorMsg are always null here, and msgContent is the literal "0".
        override fun onResult(msg: String) =
            if (msg == "0") callback.onMessageResult(msg, null, null) else callback.onMessageError(msg)
    })

    /** Runs onAccepted only when the text is accepted. */
    fun check(text: String, onAccepted: () -> Unit) = check(text, object : ResultCallback {
        override fun onResult(msg: String) {
            // Any result other than "0" is dropped: onAccepted does not run and nothing else is
            // reported.
            if (msg == "0") onAccepted()
        }
    })

    private fun send(text: String, callback: ResultCallback) {
        // send is called only from check, after the token was found non-empty or a fetch reported
        // success.
        val form = FormBody.Builder().add("token", AppSettings.txtAuditToken!!).add("text", text).build()
        // Acceptance comes from the JSON code field, separate from the HTTP status. Code "0"
        // yields "0". Any other code yields the msg field, or a fixed fallback text when msg is
        // absent.
        call("check", form) { json, error ->
            callback.onResult(error ?: if (json!!.optString("code") == "0") "0" else json.optString("msg", "内容未通过检查"))
        }
    }

    /** Posts the form to the service; done gets the answer, or the error, on the main thread. */
    private fun call(path: String, form: FormBody, done: (JSONObject?, String?) -> Unit) {
        // Built on the main looper, so done always runs on the UI thread, whichever thread OkHttp
        // calls back on.
        val main = Handler(Looper.getMainLooper())
        val request = Request.Builder().url(AppSettings.txtAuditBaseUrl + path).post(form).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { done(null, "网络错误：" + e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's thread. A body that is missing or is not JSON gives
                // null instead of throwing, and the status line then supplies the error text.
                val json = runCatching { JSONObject(response.body!!.string()) }.getOrNull()
                main.post {
                    // The service no longer knows the token: fetch a new one at the next check.
                    if (response.code == 401) AppSettings.txtAuditTokenEIN = 0L
                    // Success needs both a 2xx status and parsed JSON. On failure the error is the
                    // JSON's msg field, which is an empty string when the key is missing, or "HTTP
                    // 500" for a status of 500 with no parsable body.
                    if (response.isSuccessful && json != null) done(json, null)
                    else done(null, json?.optString("msg") ?: "HTTP " + response.code)
                }
            }
        })
    }
}

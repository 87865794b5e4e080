/*
 * Stateless helpers reached through the companion object, so Kotlin and Java callers need no
 * instance. They cover JSON output through one shared Gson, screen and status-bar sizes, dp/px
 * conversion, clipboard copying, short toasts and MD5 hex digests. Every helper that reads
 * resources or system services takes the Context from its caller.
 */
package app.util

import android.content.ClipboardManager
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

open class CommonUtils {
    companion object{

        @JvmField
        val gson = Gson()


        fun <T> toJson(obj: T): String{
            return gson.toJson(obj)
        }


        /**
         * If the platform has no status_bar_height resource, getIdentifier returns 0 and
         * getDimensionPixelSize then throws Resources.NotFoundException.
         */
        fun getStatusBarHeight(context: Context):Int {
            // 获取 status_bar_height 的资源 ID，然后根据资源 ID 获取状态栏高度
            val resId = context.resources.getIdentifier("status_bar_height", "dimen",
                "android")
            return context.resources.getDimensionPixelSize(resId)
        }


        fun getScreenWidth(context: Context): Int {
            return context.resources.displayMetrics.widthPixels
        }


        fun copyToClipboard(text: String?, context: Context) {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is null; a null text is passed through unchanged.
            val clip = android.content.ClipData.newPlainText(null, text)
            clipboard.setPrimaryClip(clip)
        }

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px
         */
        fun dpToPx(context: Context, dp: Float):Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 10dp
            // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
            return (dp * scale + 0.5f).toInt()
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
         */
        fun pxToDp(context: Context, pxValue: Float):Int {
            val scale = context.resources.displayMetrics.density
            // Same rounding in reverse, e.g. 100px at density 3.0 gives 33.33 + 0.5 = 33.83, so
            // 33.
            return (pxValue / scale + 0.5f).toInt()
        }

        /** The ad image width in dp for a container width in px. */
        fun getAdWidth(context: Context, widthPx: Int) = pxToDp(context, widthPx.toFloat())

        fun showToast(message: String, context: Context) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()


        fun md5(text: String):String{
            var result = ""
            try {
                val md5 = MessageDigest.getInstance("MD5")
                md5.update(text.toByteArray(charset = Charsets.UTF_8))
                val digest = md5.digest()
                val sb = StringBuffer("")
                var b:Int
                val len = digest.size
                for (i in 0 until len){
                    b = digest[i].toInt()
                    // 转为 0~255 的无符号值
                    if (b < 0){
                        b += 256
                    }
                    // Pads single hex digits, e.g. 10 becomes "0a", so each byte yields two
                    // characters and the digest is always 32 characters long.
                    if (b < 16){
                        sb.append("0")
                    }
                    sb.append(Integer.toHexString(b))
                }
                return sb.toString()
            }catch (e: NoSuchAlgorithmException) {
                // On NoSuchAlgorithmException the method falls through and returns result, which
                // is never reassigned.
                Log.i("MD5:", e.toString())
            }
            return result
        }

    }
}

/*
 * Runs TextChecker against a local TextCheckServer whose address is written into AppSettings
 * before each test. A message of "0" means the text is accepted, and any other message carries the
 * reason. check() idles the Robolectric main looper while polling, so that a result posted to the
 * main thread can arrive. It gives up after ten seconds.
 */
package checker

import android.os.Looper
import app.chart.AppSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The text check against the replacement text-check server, started here on a free port. */
@RunWith(RobolectricTestRunner::class)
class TextCheckerTest {
    private val server = TextCheckServer.start(0)

    @Before
    fun pointAtServer() {
        // The trailing slash lets the checker append its paths to this base.
        AppSettings.txtAuditBaseUrl = "http://127.0.0.1:${server.port()}/"
    }

    @After
    fun stopServer() = server.stop()

    private fun check(text: String): String {
        var result: String? = null
        TextChecker.check(text, object : TextChecker.ResultCallback {
            override fun onResult(msg: String) {
                result = msg
            }
        })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            // Callbacks posted to the main thread run only when the shadow looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // If ten seconds pass without a result, this throws.
        return result!!
    }

    @Test
    fun acceptsPlainTextAndRefusesBlockedWord() {
        assertEquals("0", check("午饭 外卖"))
        val refused = check("网络赌博充值")
        assertNotEquals("0", refused)
        assertTrue(refused, refused.contains("赌博"))
    }

    @Test
    fun expiredTokenIsFetchedAgainBeforeTheCheck() {
        AppSettings.setTxtAuditToken("stale")
        // An expiry one millisecond in the past makes the stored token count as expired. The
        // assertions then show that a new token was fetched with a future expiry.
        AppSettings.txtAuditTokenEIN = System.currentTimeMillis() - 1
        assertEquals("0", check("工资"))
        assertNotEquals("stale", AppSettings.txtAuditToken)
        assertTrue(AppSettings.txtAuditTokenEIN > System.currentTimeMillis())
    }
}

/*
 * Checks that AppSettings gives defaults when nothing is stored and that written values read back.
 * This includes reading through vipExpireTime and beans, which return what mineVipTime and
 * videoCoinNum stored.
 */
package app.chart

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {

    @Test
    fun unsetValuesGiveTheirDefaults() {
        // The defaults are two selected accounts, 10 ad-free credits, 40 for dayCostsAmount and no
        // VIP time.
        assertEquals("[\"微信\",\"支付宝\"]", AppSettings.mineBankSelected)
        assertEquals(10, AppSettings.videoAdNum)
        assertEquals(40, AppSettings.dayCostsAmount)
        assertEquals(0L, AppSettings.mineVipTime)
    }

    @Test
    fun storedValuesReadBackUnderEveryName() {
        AppSettings.mineVipTime = 1_700_000_000_000L
        AppSettings.videoCoinNum = 180
        AppSettings.mineBankSelected = "[\"微信\"]"
        AppSettings.agreeProtocol = "agree"
        assertEquals(1_700_000_000_000L, AppSettings.vipExpireTime)
        assertEquals(180, AppSettings.beans)
        assertEquals("[\"微信\"]", AppSettings.mineBankSelected)
        assertEquals("agree", AppSettings.agreeProtocol)
    }
}

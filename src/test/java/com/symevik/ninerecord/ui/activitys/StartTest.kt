/*
 * Robolectric tests of the app's start. The launcher intent opens SplashActivity, which shows a
 * PolicyDialog unless AppSettings.agreeProtocol already holds "agree", and otherwise starts
 * MainActivity and finishes. Each test builds the splash with launch, then answers or skips the
 * dialog. It follows the started intent with next, and uses shownTab to read which of the two tab
 * fragments is visible. Tests that skip the dialog set agreeProtocol before launch, because the
 * dialog is already present when setup returns.
 */
package com.symevik.ninerecord.ui.activitys

import android.os.Looper
import android.view.View
import android.widget.HorizontalScrollView
import app.account.MainFragment
import app.account.TaskFragment
import app.chart.AppSettings
import app.dialog.PolicyDialog
import com.symevik.ninerecord.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Runs the main-looper tasks that fall due within the next six seconds of virtual time, so
     * work the splash and tabs post with a delay gets to run before the test reads the result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

    /** Starts the app as the launcher does: with the launch intent of the activity the manifest names. */
    private fun launch(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Guards the manifest: if a different activity took the launcher entry, the test fails
        // here instead of driving the wrong screen.
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /**
     * The dialog shown most recently, cast to PolicyDialog. This is null when no dialog was shown
     * at all, and the cast throws ClassCastException when the latest dialog is of another kind.
     */
    private fun consentDialog() = ShadowDialog.getLatestDialog() as PolicyDialog?

    /** Follows the splash screen to the activity it starts. */
    private fun next(splash: SplashActivity): MainActivity {
        idle()
        // nextStartedActivity removes the intent from the shadow's queue, so a second call gives
        // the next started activity or null.
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(splash.isFinishing)
        // The splash's own intent is replayed, so MainActivity is built exactly as the splash
        // asked. The idle afterwards lets the tasks posted during setup run before any tab is
        // read.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return main
    }

    /**
     * single throws unless exactly one tab fragment is visible, so every use also checks that the
     * two tabs never show together or both hide.
     */
    private fun shownTab(main: MainActivity) = main.supportFragmentManager.fragments.single { (it is MainFragment || it is TaskFragment) && !it.isHidden }

    @Test
    fun firstRunShowsTheConsentDialog() {
        launch()
        assertTrue(consentDialog()!!.isShowing)
    }

    @Test
    fun agreeReachesTheMainScreenWithTheHomeTabShown() {
        val splash = launch()
        consentDialog()!!.findViewById<View>(R.id.agree)!!.performClick()
        // The answer is stored as soon as agree is tapped, before the splash moves on.
        assertEquals("agree", AppSettings.agreeProtocol)
        val main = next(splash)
        assertTrue(shownTab(main) is MainFragment)
        main.findViewById<View>(R.id.calculator_button)!!.performClick()
        // Only the intent is checked; CalculatorActivity itself is never built.
        assertEquals(CalculatorActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun tabButtonsSwitchTabs() {
        val splash = launch()
        consentDialog()!!.findViewById<View>(R.id.agree)!!.performClick()
        val main = next(splash)
        main.findViewById<View>(R.id.mine_tab)!!.performClick()
        // Fragment transactions commit through the main looper, so each tab tap needs an idle
        // before the visible tab is read.
        idle()
        assertTrue(shownTab(main) is TaskFragment)
        main.findViewById<View>(R.id.card_tab)!!.performClick()
        idle()
        assertTrue(shownTab(main) is MainFragment)
    }

    @Test
    fun aRecreatedMainScreenKeepsOneOfEachTab() {
        AppSettings.agreeProtocol = "agree"
        val splash = launch()
        idle()
        // The activity is built here rather than through next, because recreate needs the
        // ActivityController.
        val screen = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        idle()
        screen.get().findViewById<View>(R.id.mine_tab)!!.performClick()
        // recreate saves and restores the activity. The count of two shows the restored fragments
        // were not added a second time. The home tab shows again even though the task tab was
        // picked before.
        val main = screen.recreate().get()
        idle()
        assertEquals(2, main.supportFragmentManager.fragments.count { it is MainFragment || it is TaskFragment })
        assertTrue(shownTab(main) is MainFragment)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun pickerButtonAddsOnTheCardInView() {
        AppSettings.agreeProtocol = "agree"
        val main = next(launch())
        main.findViewById<View>(R.id.picker_button)!!.performClick()
        // Before any scroll the picker acts on the first card and answers with that card's toast;
        // the second toast differs from it.
        assertEquals("需要先设置总预期噢~", ShadowToast.getTextOfLatestToast())
        // The home tab follows the scroll one step behind: the second move past 550 px brings the expense card.
        val scroll = main.findViewById<HorizontalScrollView>(R.id.scroll_view)!!
        scroll.scrollTo(600, 0)
        scroll.scrollTo(620, 0)
        main.findViewById<View>(R.id.picker_button)!!.performClick()
        assertEquals("需要先设置总预算噢~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSecondStartGoesStraightOn() {
        AppSettings.agreeProtocol = "agree"
        val splash = launch()
        // Null means no dialog was shown at all, not merely a hidden one.
        assertNull(consentDialog())
        assertTrue(shownTab(next(splash)) is MainFragment)
    }

    @Test
    fun refuseClosesTheApp() {
        val splash = launch()
        consentDialog()!!.findViewById<View>(R.id.refuse)!!.performClick()
        // Refusing finishes the splash and closes the dialog. It stores nothing in agreeProtocol
        // and starts no activity.
        idle()
        assertTrue(splash.isFinishing)
        assertFalse(consentDialog()!!.isShowing)
        assertEquals("", AppSettings.agreeProtocol)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}

/*
 * Walks the real app path to the task tab for TaskTest: the splash with its consent dialog, the
 * main screen built from the intent the splash starts, then the mine_tab click that shows
 * TaskFragment. Construction does all of this at once, so a test must set any AppSettings it needs
 * before first touching its TaskTab. The helpers then lay out lists, click views in dialogs and
 * run the main looper. close() ends the main screen.
 */
package app.account

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symevik.ninerecord.R
import com.symevik.ninerecord.ui.activitys.MainActivity
import com.symevik.ninerecord.ui.activitys.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The app from its launcher to the task tab, as a user gets there: splash, consent, main screen, the tab button. */
class TaskTab {
    /**
     * Initialised before init runs. startFromLauncher goes through the splash first and yields the
     * intent that MainActivity is built with.
     */
    val main = Robolectric.buildActivity(MainActivity::class.java, startFromLauncher())
    val fragment: TaskFragment
    val binding get() = fragment.getBinding()!!

    init {
        main.setup()
        idle()
        main.get().findViewById<View>(R.id.mine_tab)!!.performClick()
        idle()
        // single() fails unless exactly one TaskFragment is attached after the tab click.
        fragment = main.get().supportFragmentManager.fragments.filterIsInstance<TaskFragment>().single()
    }

    private fun startFromLauncher() = Robolectric.buildActivity(SplashActivity::class.java).setup().get().let {
        idle()
        // Accepts the consent dialog. 3000 ms of looper time then let the splash start the main
        // screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree)!!.performClick()
        idleFor(3000)
        shadowOf(it).nextStartedActivity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Clicks a view of the dialog shown last. */
    fun clickInDialog(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
        idle()
    }

    /** A view of a list's row, the list laid out first. */
    fun item(list: RecyclerView, position: Int, id: Int): TextView {
        list.measure(0, 0)
        // Laying out a 1000 by 2000 area makes the list create holders for the rows that fit. A
        // row outside that area gives null, and the !! fails.
        list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)!!
    }

    /** The task list's button of the task with this letter. */
    fun taskButton(tag: String) = item(binding.taskList, fragment.taskAdapter!!.tasks.indexOfFirst { it.tagV == tag }, R.id.text_mine_task)

    /** Leaves the main screen, so that its subscribers leave the event bus. */
    fun close() {
        // The controller steps run in lifecycle order, ending in destroy.
        main.pause().stop().destroy()
    }
}

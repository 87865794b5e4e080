/*
 * Hosts an income page and an expense page side by side in a horizontal scroll view, each nearly a
 * screen wide. The scroll listener records which page is in view in tabIndex, and the picker
 * button uses it to open that page's category picker. The fragment registers with the default
 * EventBus when its view is created and unregisters in onDestroy. The other two buttons open the
 * about and calculator screens.
 */
package app.account

import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import com.symevik.ninerecord.R
import com.symevik.ninerecord.ui.activitys.AboutActivity
import com.symevik.ninerecord.ui.activitys.CalculatorActivity
import com.symevik.ninerecord.databinding.FragmentMainBinding
import app.dialog.OptionDialog
import event.AppLoginEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.word.search.WordSearcher
import app.util.CommonUtils

class MainFragment : BaseFragment<WordSearcher, Any>() {

    /**
     * 0 selects incomeFragment and 1 selects expenseFragment. It is set only by the scroll listener.
     */
    private var tabIndex = 0
    /**
     * Set in createView; the other methods read it with !!, so they must run after that.
     */
    private var binding: FragmentMainBinding? = null
    /**
     * Both pages are created once with this fragment and placed into their containers in
     * setupLayout.
     */
    private val incomeFragment = IncomeFragment()
    private val expenseFragment = HomeFragment()
    /**
     * Lazy, because requireContext and requireActivity only work once the fragment is attached.
     */
    private val loginDialog by lazy { OptionDialog(requireContext()) }
    private val permissionRequester by lazy { RxPermissions(requireActivity()) }

    companion object

    @RequiresApi(Build.VERSION_CODES.M)
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        EventBus.getDefault().register(this)
        binding = FragmentMainBinding.inflate(inflater, container, false)
        val root: ConstraintLayout = binding!!.root
        // Runs after binding is set, since all three read it.
        setupViews()
        setupLayout()
        bindClickListeners()
        return root
    }

    override fun onLazyLoad() {
    }

    override fun getRequiredPermissions(): Array<String> {
        return arrayOf("")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Opens the picker of the page that is currently shown.
    fun openCategoryPicker() {
        when (tabIndex) {
            0 -> {
                incomeFragment.showCategoryPicker()
            }
            1 -> {
                expenseFragment.showCategoryChooser()
            }
        }
    }

    protected fun setupViews() {
    }

    @RequiresApi(Build.VERSION_CODES.M)
    protected fun setupLayout() {
        // Each page is the screen width less 75 dp. At density 1, a 360 px screen gives 285 px
        // pages, so the first page with its 15 and 6 px margins ends at 306 px and part of the
        // second page shows.
        val cardWidth = CommonUtils.getScreenWidth(requireContext()) - CommonUtils.dpToPx(
            requireContext(),
            15f * 5
        )
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        lp.width = cardWidth
        lp.leftMargin = CommonUtils.dpToPx(requireContext(), 15f)
        lp.rightMargin = CommonUtils.dpToPx(requireContext(), 6f)
        binding!!.firstPage.layoutParams = lp

        val clp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        clp.width = cardWidth
        clp.leftMargin = CommonUtils.dpToPx(requireContext(), 6f)
        clp.rightMargin = CommonUtils.dpToPx(requireContext(), 15f)
        binding!!.secondPage.layoutParams = clp

        // The income page goes into the record container and the expense page into the chart
        // container.
        childFragmentManager.beginTransaction().replace(
            R.id.main_record_container,
            incomeFragment
        ).commit()
        childFragmentManager.beginTransaction().replace(R.id.main_chart_container, expenseFragment).commit()
        // Only the previous x offset is used. Above 550 px the expense page counts as shown; for
        // example, oldScrollX 600 sets 1 and 550 sets 0.
        binding!!.scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, _, oldScrollX, _ ->
            if (oldScrollX>550) {
                tabIndex=1
            }else{
                tabIndex=0
            }
        })
    }

    protected fun bindClickListeners() {
        binding!!.pickerButton.setOnClickListener {
            openCategoryPicker()
        }
        binding!!.aboutButton.setOnClickListener{
            startActivity(Intent(requireContext(),AboutActivity::class.java))
        }
        binding!!.calculatorButton.setOnClickListener{
            startActivity(Intent(requireContext(),CalculatorActivity::class.java))
        }
    }

    @Subscribe
    fun wxLoginEvent(wxLoginEvent: AppLoginEvent) {
        // Any AppLoginEvent posted to the default bus calls the base dismissDialog.
        dismissDialog()
    }
}

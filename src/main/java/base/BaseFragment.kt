/*
 * Abstract base declared as a BaseActivity subclass that also implements BaseView with an empty
 * onResult. It keeps a load-state integer, starting at 1, and an optional loading dialog.
 * dismissDialog and hideLoading close the dialog only while it is showing.
 */
package base

import com.symevik.ninerecord.base.netreq.callback.ResultState
import ui.textview.MessageTextView as LoadingDialog

/**
 * FileName: BaseFragment
 *
 */
abstract class BaseFragment<P: BaseViewModel?, V> : BaseActivity(), BaseView {

    private var loadState: Int = 1
    private var loadingDialog: LoadingDialog? = null

    override fun onResume() {
        super.onResume()
    }

    protected fun setLoadState(state: Int) {
        this.loadState = state
    }

    override fun onResult(state: ResultState, flag: Boolean) {
    }

    open fun dismissDialog() {
        // A null dialog makes this comparison false, so nothing is dismissed.
        if (loadingDialog?.isShowing == true) {
            loadingDialog!!.dismiss()
        }
    }

    fun hideLoading() = dismissDialog()

    /**
     * Despite its name, this only stores the value through setLoadState.
     */
    fun updateLoginState(state: Int) = setLoadState(state)
}

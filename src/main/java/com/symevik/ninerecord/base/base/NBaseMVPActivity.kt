/*
 * Base screen that holds an optional presenter, forwards result states to an overridable
 * handleState hook, and disposes the presenter when the activity is destroyed. It also receives
 * login events from the event bus, which the parent registers in onCreate, and dismisses its
 * loading dialog when one arrives.
 */
package com.symevik.ninerecord.base.base

import android.os.Bundle
import base.BaseView
import base.BaseViewModel
import com.symevik.ninerecord.base.netreq.callback.ResultState
import event.AppLoginEvent
import org.greenrobot.eventbus.Subscribe
import ui.textview.MessageTextView as LoadingDialog

/**
 * MVP Activity基类，持有presenter并在销毁时释放
 */
abstract class NBaseMVPActivity<P : BaseViewModel?, V> : YXBaseActivity(), BaseView {
    @set:JvmName("assignPresenter")
    var presenter: P? = null

    /** The presenter under the other names the screens use. */
    @Suppress("UNCHECKED_CAST")
    var mPresenter: P
        get() = presenter as P
        set(value) { presenter = value }

    fun setPresenter(presenter: P) { this.presenter = presenter }

    /**
     * The flag argument is ignored, so every state goes to handleState.
     */
    override fun onResult(state: ResultState, flag: Boolean) {
        handleState(state)
    }

    open fun handleState(state: ResultState) {}

    override fun initData(bundle: Bundle?) {}

    override fun initView() {
    }

    private var dialog: LoadingDialog? = null

    open fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    private var mode = 1

    /**
     * 当Activity被销毁时进行一些解绑工作
     */
    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            // This runs after super.onDestroy, by which point the parent has already unregistered
            // from the event bus.
            presenter?.dispose()
        }
    }

    @Subscribe
    open fun wxLoginEvent(wxLoginEvent: AppLoginEvent) {
        dismissDialog()
    }
}

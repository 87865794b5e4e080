/*
 * Collects Rx subscriptions in one CompositeDisposable so that dispose() cancels all of them at
 * once.
 */
package base

import io.reactivex.disposables.CompositeDisposable

/**
 * FileName: BaseViewModel
 *
 */
open class BaseViewModel {

    val compositeDisposable = CompositeDisposable()

    open fun dispose() {
        compositeDisposable.dispose()
    }
}

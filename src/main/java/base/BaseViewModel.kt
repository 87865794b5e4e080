package base

import a5.b_2

/**
 * FileName: BaseViewModel
 *
 */
open class BaseViewModel {

    val compositeDisposable = b_2()

    /**
     * Subclasses that override this should call super so compositeDisposable is still disposed.
     */
    open fun dispose() {
        compositeDisposable.dispose()
    }
}

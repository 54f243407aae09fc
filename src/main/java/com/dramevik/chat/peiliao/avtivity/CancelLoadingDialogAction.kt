/*
 * A function object that dismisses the shared loading dialog and ignores its Unit argument.
 */
package com.dramevik.chat.peiliao.avtivity

import com.dramevik.chat.view.LoadingDialog

internal object CancelLoadingDialogAction : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        LoadingDialog.getInstance().cancelLoadingDialog()
    }
}

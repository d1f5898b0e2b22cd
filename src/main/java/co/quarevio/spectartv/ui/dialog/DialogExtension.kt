/*
 * Lets a fragment or activity configure a NotificationDialog through a receiver lambda, then
 * returns the AlertDialog from create() without showing it.
 */
package co.quarevio.spectartv.ui.dialog

import android.app.Activity

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

fun Fragment.showDialog(func: (NotificationDialog.() -> Unit)): AlertDialog {
    val dialog =
        NotificationDialog(this.requireContext())
    func(dialog)
    return dialog.create()
}

fun Activity.showDialog(func: (NotificationDialog.() -> Unit)): AlertDialog {
    val dialog =
        NotificationDialog(
            this
        )
    func(dialog)
    return dialog.create()
}

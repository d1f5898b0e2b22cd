/*
 * Shows a localized network-error dialog, styled with accentColor by showDialogWithBranding.
 */
package co.quarevio.spectartv.utils

import android.app.AlertDialog
import android.content.Context
import co.quarevio.spectartv.extensions.showDialogWithBranding

fun Context.showNoConnectionDialog(accentColor: Int, retryCallBack: () -> Unit) {
    val alertDialog = AlertDialog.Builder(this)
    alertDialog.setTitle(Localization.getByResName("lbl_client_identify_network_error_title"))
    alertDialog.setMessage(Localization.getByResName("lbl_404_check_internet"))
    // With back and outside taps disabled, the only exit is the button, which always runs
    // retryCallBack.
    alertDialog.setCancelable(false)
    alertDialog.setPositiveButton(Localization.getByResName("lbl_error_login_btn_ok")) { _, _ ->
        retryCallBack.invoke()
    }
    alertDialog.showDialogWithBranding(accentColor)
}

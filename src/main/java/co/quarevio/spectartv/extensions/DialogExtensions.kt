/*
 * Builds AlertDialogs from a PinCheckDialog that the caller's lambda configures. The Fragment
 * versions delegate through requireContext, so they throw if the fragment is not attached. The pin
 * and next-episode variants build the same type.
 */
package co.quarevio.spectartv.extensions

import android.app.AlertDialog
import android.content.Context

import androidx.fragment.app.Fragment

import co.quarevio.spectartv.ui.dialog.PinCheckDialog

fun Fragment.showPinDialog(func: PinCheckDialog.() -> Unit) = requireContext().showPinDialog(func)
fun Context.showPinDialog(func: PinCheckDialog.() -> Unit): AlertDialog = PinCheckDialog(this).apply(func).create()
fun Fragment.showNextEpisodeDialog(func: PinCheckDialog.() -> Unit) = requireContext().showNextEpisodeDialog(func)
fun Context.showNextEpisodeDialog(func: PinCheckDialog.() -> Unit): AlertDialog = PinCheckDialog(this).apply(func).create()

/*
 * Extension functions for Android views, screens and dialogs: visibility toggles, click-listener
 * wrappers, a full-width snackbar, margin and toolbar-size helpers, orientation and tablet checks,
 * and tinting through ColorStateList. Each function stands alone and keeps no state. The colour
 * helpers map view states (checked, selected, pressed) to caller-supplied colours. In the dialog
 * helper, the button colours are set from a show listener because the buttons are only available
 * once the dialog is shown.
 */
package co.quarevio.spectartv.extensions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import co.quarevio.spectartv.R
import co.quarevio.spectartv.player.ExoPlayerUtil
import co.quarevio.spectartv.player.ExoUtilHandler
import co.quarevio.spectartv.utils.DoubleClickListener
import co.quarevio.spectartv.utils.SafeClickListener

import com.google.android.material.snackbar.Snackbar

fun View.showSnackbar(message: String, length: Int = Snackbar.LENGTH_SHORT) {
    // The snackbar's own view is restyled before show(): its text is centred if the text view is
    // found, and its width is stretched to match the parent.
    val snackbar = Snackbar.make(this, message, length)
    val view = snackbar.view
    val params = view.layoutParams
    val snackTextView = view.findViewById(R.id.snackbar_text) as TextView?
    snackTextView?.textAlignment = TextView.TEXT_ALIGNMENT_CENTER
    params.width = ViewGroup.LayoutParams.MATCH_PARENT
    // The modified params are assigned back so the new width takes effect.
    view.layoutParams = params
    snackbar.show()
}

fun View.show() {
    this.visibility = View.VISIBLE
}
fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}

/**
 * A view holds only one click listener, so this replaces any listener set earlier, including one
 * set by setOnDoubleClick.
 */
fun View.setOnSafeClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

fun View.setOnDoubleClick(onDoubleClick: (View) -> Unit) {
    val doubleClickListener = DoubleClickListener {
        onDoubleClick(it)
    }
    setOnClickListener(doubleClickListener)
}

/**
 * The Fragment receiver is not used; the observer is attached to the lifecycle of the owner that
 * is passed in.
 */
fun Fragment.lifecycleAwareHandler(lifecycleOwner: LifecycleOwner, exoUtil: ExoPlayerUtil) {
    lifecycleOwner.lifecycle.addObserver(
        ExoUtilHandler(
            exoUtil
        )
    )
}

fun View.setMarginTop(marginTop: Int) {
    val layoutParams = layoutParams
    (layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, marginTop, 0, 0)
    requestLayout()

}
/**
 * Resolves the theme's actionBarSize to pixels, for example 56dp at density 2 gives 112; it
 * returns 0 when the theme does not define the attribute.
 */
fun Activity.getToolbarSize() : Int {
    var actionBarSize = 0
    val tv = TypedValue()
    if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
        actionBarSize = TypedValue.complexToDimensionPixelSize(
            tv.data, resources.displayMetrics
        )
    }
    return actionBarSize
}

fun Fragment.isScreenLandscape() : Boolean {
    val orientation = this.resources.configuration.orientation
    return orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun Activity.isScreenLandscape() : Boolean {
    val orientation = this.resources.configuration.orientation
    return orientation == Configuration.ORIENTATION_LANDSCAPE
}

fun SwitchCompat.setSwitchColor(accentColor: Int, inActiveColor: Int) {
    // The first row matches unchecked and the second matches checked, pairing by index with the
    // colour arrays below.
    val states = arrayOf(
        intArrayOf(-android.R.attr.state_checked),
        intArrayOf(android.R.attr.state_checked),
    )
    val thumbColorStateList = intArrayOf(inActiveColor, accentColor)
    // The track uses the inactive colour in both states, so only the thumb changes to the accent
    // colour when checked.
    val trackColorStateList = intArrayOf(inActiveColor, inActiveColor)
    this.trackTintList = ColorStateList(states, trackColorStateList)

    this.thumbTintList = ColorStateList(states, thumbColorStateList)
}

fun TextView.setSelectorColor(accentColor: Int) {
    // compoundDrawables holds the left, top, right and bottom slots; empty slots are null and are
    // skipped by the safe call.
    val compoundsDrawables = this.compoundDrawables
    compoundsDrawables.forEach { drawable ->
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_selected)
        )
        val stateListColor = intArrayOf(
            Color.WHITE,
            accentColor
        )
        val colorStateList = ColorStateList(states, stateListColor)
        drawable?.setTintList(colorStateList)

    }
}

fun TextView.setDrawableColor(accentColor: Int) {
    val compoundsDrawables = this.compoundDrawables
    compoundsDrawables.forEach { drawable ->
        drawable?.setTint(accentColor)
    }
}

fun ImageView.setSelectorColor(accentColor: Int, inActiveColor: Int? = null) {
    // ColorStateList uses the first row that matches, so pressed wins over selected, and the empty
    // final row catches every other state.
    val states = arrayOf(
        intArrayOf(android.R.attr.state_pressed),
        intArrayOf(android.R.attr.state_selected),
        intArrayOf(-android.R.attr.state_selected),
        intArrayOf() // default
    )
    // Entries pair with the states above by index; unselected and default states use the
    // inactive color when one is given.
    val stateListColor = intArrayOf(
        accentColor,
        accentColor,
        inActiveColor ?: accentColor,
        inActiveColor ?: accentColor
    )
    this.imageTintList = ColorStateList(states, stateListColor)
}

fun AlertDialog.Builder.showDialogWithBranding(accentColor: Int) {
    val dialog: AlertDialog = this.create()

    // getButton has no buttons to return before the dialog is shown, so the colouring must run in
    // the show listener registered here.
    dialog.setOnShowListener { _ ->
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(accentColor)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(accentColor)
    }

    dialog.show()
}

fun Context?.isTablet(): Boolean {
    // The receiver is nullable, so a null context, or a missing resource lookup, gives false
    // instead of throwing.
    return this?.resources?.getBoolean(R.bool.isTablet) == true
}

/*
 * Runs a fullscreen parental-PIN prompt. A hidden text field collects the digits, and four dot
 * views show how many have been typed. On the fourth digit the input is compared with parentalPin:
 * a match runs the success callback, a mismatch runs the failure callback, and both outcomes
 * dismiss the dialog. Callers set the PIN and callbacks, call create(), then show the returned
 * AlertDialog. onDismiss only works after create(), because it attaches to the dialog that
 * create() builds.
 */
package co.quarevio.spectartv.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.isTablet
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.showKeyboard
import co.quarevio.spectartv.utils.Localization
import org.koin.core.KoinComponent
import org.koin.core.inject

class PinCheckDialog(val context: Context) : KoinComponent {

    private val configRepository: ConfigRepository by inject()

    /**
     * Although lazy, this is read by builder during construction, so the layout is inflated when
     * the object is built.
     */
    private val dialogView by lazy { LayoutInflater.from(context).inflate(R.layout.pin_check_dialog, null) }

    private var successListener: (() -> Unit)? = null
    var dialog: AlertDialog? = null

    private var failureListener: (() -> Unit)? = null
    /**
     * While null, every complete four-digit entry counts as a failure.
     */
    var parentalPin: String? = null

    /**
     * Nothing changes this, so create() always builds a cancelable dialog.
     */
    private var cancelable = true

    val builder = AlertDialog.Builder(context, R.style.FullscreenDialog).setView(dialogView)

    fun create(): AlertDialog {
        // Each call replaces the stored dialog, and a dismiss listener set earlier through
        // onDismiss stays on the old instance.
        dialog = builder.setCancelable(cancelable).create()
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialogView.findViewById<EditText>(R.id.textInput).addTextChangedListener(pinTextChangeListener)
        dialog?.window?.setBackgroundDrawableResource(R.color.black)

        dialogView.findViewById<ImageView>(R.id.backButton).setOnSafeClickListener {
            dialog?.dismiss()
        }

        dialogView.findViewById<LinearLayout>(R.id.pinItemHolder).setOnClickListener {
            focusPinInput()
        }

        dialog?.setOnShowListener { focusPinInput() }

        // A zero-duration fade to alpha 0 leaves the field focusable and typeable but invisible,
        // so the dots are the only visible feedback.
        dialogView.findViewById<EditText>(R.id.textInput).animate().alpha(0f).setDuration(0)

        // Runs last, so a title, subtitle or colour set through the public setters before create()
        // is overwritten; call those setters afterwards to customise.
        setupDialog()

        return dialog!!
    }

    private fun setupDialog() {
        setTitle(Localization.getByResName("lbl_popup_pin_title"))
        setSubtitle(Localization.getByResName("lbl_parental_pin_message"))
        setAccentColor(configRepository.getSelectedColor())
    }

    /**
     * A function named setParentalPin would clash on the JVM with the setter generated for the
     * public parentalPin property, so it is given another JVM name.
     */
    @JvmName("assignParentalPin") fun setParentalPin(parentalPin: String?) {
        this.parentalPin = parentalPin
    }

    private fun focusPinInput() {
        dialogView.findViewById<EditText>(R.id.textInput).requestFocus()
        // Tablets get a click on the field one second later, while other devices get an explicit
        // keyboard request.
        if (context.isTablet()) {
            dialogView.postDelayed({
                dialogView.findViewById<EditText>(R.id.textInput).performClick()
            },1000)
        } else {
            context.showKeyboard(dialogView.findViewById<EditText>(R.id.textInput))
        }
    }

    // Shows one filled indicator per typed digit; the fourth digit triggers the PIN check.
    private val pinTextChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Length 0 (cleared field) and lengths above 4 fall to else and hide every dot. At 4
            // the dots stay as they were at 3 while the check runs.
            when (s.length) {
                1 -> {
                    dialogView.findViewById<View>(R.id.firstChar).show()
                    dialogView.findViewById<View>(R.id.secondChar).hide()
                    dialogView.findViewById<View>(R.id.thirdChar).hide()
                    dialogView.findViewById<View>(R.id.lastChar).hide()
                }

                2 -> {
                    dialogView.findViewById<View>(R.id.firstChar).show()
                    dialogView.findViewById<View>(R.id.secondChar).show()
                    dialogView.findViewById<View>(R.id.thirdChar).hide()
                    dialogView.findViewById<View>(R.id.lastChar).hide()
                }

                3 -> {
                    dialogView.findViewById<View>(R.id.firstChar).show()
                    dialogView.findViewById<View>(R.id.secondChar).show()
                    dialogView.findViewById<View>(R.id.thirdChar).show()
                    dialogView.findViewById<View>(R.id.lastChar).hide()
                }

                4 -> {
                    checkInputWithParentalPin(s.toString())
                }

                else -> {
                    dialogView.findViewById<View>(R.id.firstChar).hide()
                    dialogView.findViewById<View>(R.id.secondChar).hide()
                    dialogView.findViewById<View>(R.id.thirdChar).hide()
                    dialogView.findViewById<View>(R.id.lastChar).hide()
                }
            }
        }
    }

    fun onSuccess(func: (() -> Unit)? = null) {
        successListener = func
    }

    fun onFailure(func: (() -> Unit)? = null) {
        failureListener = func
    }

    fun onDismiss(func: (() -> Unit)? = null) {
        onDismissListener(func)
    }

    private fun onDismissListener(func: (() -> Unit)? = null): Unit? {
        return setDismissListener(func)
    }

    /**
     * Returns null without registering func when create() has not run yet.
     */
    private fun setDismissListener(func: (() -> Unit)?): Unit? {
        return dialog?.setOnDismissListener {
            func?.invoke()
        }
    }

    private fun checkInputWithParentalPin(inputPin: String) {
        // For example, with parentalPin "1234", typing 1, 2, 3, 5 gives "1235", which takes the
        // failure branch.
        if ( inputPin != parentalPin ) {
            failureListener?.invoke()
        } else {
            successListener?.invoke()
        }
        // Dismissing after either callback means any onDismiss callback runs for both outcomes,
        // after the success or failure handler.
        dialog?.dismiss()

    }

    /**
     * Tints the background drawable of each of the four dots; create() passes the colour selected
     * in the config repository.
     */
    fun setAccentColor(color : Int) {
        dialogView.findViewById<View>(R.id.firstChar).background.setTint(color)
        dialogView.findViewById<View>(R.id.secondChar).background.setTint(color)
        dialogView.findViewById<View>(R.id.thirdChar).background.setTint(color)
        dialogView.findViewById<View>(R.id.lastChar).background.setTint(color)
    }

    fun setTitle(title : String) {
        dialogView.findViewById<TextView>(R.id.pinDialogTitle).text = title
    }

    fun setSubtitle(subTitle : String) {
        dialogView.findViewById<TextView>(R.id.pinDialogSubtitle).text = subTitle
    }

}

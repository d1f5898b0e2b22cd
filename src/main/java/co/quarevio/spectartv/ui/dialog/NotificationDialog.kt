/*
 * Wraps an AlertDialog built from a custom layout with a title, message, optional image and two
 * buttons. Callers set the public flags and call the setters, then call create(), which applies
 * cancelable and the transparent background and stores the result in dialog. Button clicks run
 * their callback and then dismiss that stored dialog.
 */
package co.quarevio.spectartv.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import co.quarevio.spectartv.R
import co.quarevio.spectartv.extensions.show

import com.bumptech.glide.Glide

/**
 * Dialog to show simple information to user.
 *
 * Have title, message, image, and button.
 *
 */
class NotificationDialog(val context: Context) {

    var dialog: AlertDialog? = null
    val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.notification_dialog, null)
    }
    /**
     * setView forces the lazy dialogView, so the layout is inflated when the object is
     * constructed.
     */
    val builder = AlertDialog.Builder(context)
        .setView(dialogView)
    /**
     * Both flags are read only in create(), so changing them afterwards has no effect on a dialog
     * already built.
     */
    var cancelable = true
    var isBackGroundTransparent = true

    private val okButton: TextView by lazy {
        dialogView.findViewById(R.id.positiveButton)
    }
    private val closeButton: TextView by lazy {
        dialogView.findViewById(R.id.negativeButton)
    }

    fun create(): AlertDialog {
        dialog = builder
            .setCancelable(cancelable)
            .create()
            .apply {
                if (isBackGroundTransparent) {
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }
        return dialog!!
    }

    fun setTitle(title: String) {
        dialogView.findViewById<TextView>(R.id.notificationTitle).text = title
    }

    fun setMessage(message: String) {
        dialogView.findViewById<TextView>(R.id.notificationMessage).text = message
    }

    /**
     * Reveals the image holder and image view before Glide loads the image string into the view.
     */
    fun setImage(image: String) {
        dialogView.findViewById<ConstraintLayout>(R.id.notificationImageHolder).show()
        dialogView.findViewById<ImageView>(R.id.notificationImage).show()
        Glide.with(context).load(image).into(dialogView.findViewById<ImageView>(R.id.notificationImage))
    }

    /**
     * The callback runs before dismissal. If create() was never called, dialog is null and the
     * click only runs the callback.
     */
    fun View.setClickListener(func: (() -> Unit)?) {
        this.setOnClickListener {
            func?.invoke()
            dialog?.dismiss()
        }
    }

    fun setNegativeButton(text: String, func: (() -> Unit)? = null) {
        closeButton.apply {
            this.text = text
            // Unlike setPositiveButton, this setter also makes its button visible.
            show()
            setClickListener(func)
        }
    }

    fun setPositiveButton(text: String, func: (() -> Unit)? = null) {
        okButton.apply {
            this.text = text
            setClickListener(func)
        }
    }
}

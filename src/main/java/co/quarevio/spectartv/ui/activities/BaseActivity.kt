/*
 * Base activity that manages window inset handling on a subclass-supplied root view and owns the
 * Cast context and Cast player. setupCastProvider must run before recreateCastPLayer, since the
 * player is built from mCastContext. The player is released on recreation and in onDestroy, so at
 * most one instance stays live.
 */
package co.quarevio.spectartv.ui.activities

import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import co.quarevio.spectartv.player.ExpandedControlsActivity

import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.gms.cast.framework.CastContext

abstract class BaseActivity : AppCompatActivity() {

    var mCastPlayer: CastPlayer? = null
    var mCastContext: CastContext? = null
    /**
     * Exposed as a public Java field, while the functions below give accessor-style entry points.
     */
    @JvmField
    var isCasting: Boolean = false

    fun isCasting() = isCasting
    fun setCasting(isCasting: Boolean) { this.isCasting = isCasting }
    fun setIsCasting(isCasting: Boolean) = setCasting(isCasting)

    abstract fun getRootView(): View

    /**
     * Each inset method replaces the previous listener; the root view's layout params must be
     * MarginLayoutParams or the cast fails.
     */
    fun resetWindowInset() {
        ViewCompat.setOnApplyWindowInsetsListener(getRootView()) { v, insets ->
            (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = 0
                bottomMargin = 0
            }
            insets.consumeSystemWindowInsets()
        }
    }

    /**
     * Margins follow the system bar heights, so content sits between the status and navigation
     * bars.
     */
    fun setWindowInset() {
        ViewCompat.setOnApplyWindowInsetsListener(getRootView()) { v, insets ->
            (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = insets.systemWindowInsetTop
                bottomMargin = insets.systemWindowInsetBottom
            }
            insets.consumeSystemWindowInsets()
        }
    }

    /**
     * Consumes insets without touching margins, so the root keeps whatever margins it had.
     */
    fun disableWindowInset() {
        ViewCompat.setOnApplyWindowInsetsListener(getRootView()) { v, insets ->
            insets.consumeSystemWindowInsets()
        }
    }

    fun calculateScreenSize() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
    }

    /**
     * Releases any existing player first so two CastPlayer instances never coexist.
     */
    fun recreateCastPLayer(): CastPlayer? {
        mCastPlayer?.release()
        mCastPlayer = CastPlayer(mCastContext)
        return mCastPlayer
    }

    open fun setupCastProvider() {
        mCastContext = CastContext.getSharedInstance(this)
    }

    fun openCastControllerActivity() {
        startActivity(Intent(this, ExpandedControlsActivity::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        mCastPlayer?.release()
    }
}

package co.quarevio.spectartv.utils

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on only when defaultInterval ms have gone by since the last one passed, so a
 * quick second tap does not run the action twice.
 */
class SafeClickListener(
    private var defaultInterval: Long = 1000L,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }
}

/*
 * Turns two clicks within defaultInterval milliseconds into one onDoubleClick call: the first
 * click arms isDoubleClick and posts a delayed reset, and the second fires the callback and
 * cancels that reset.
 */
package co.quarevio.spectartv.utils

import android.os.Handler
import android.os.Looper
import android.view.View

class DoubleClickListener(
    private var defaultInterval: Long = 500L,
    private val onDoubleClick: (v: View) -> Unit
) : View.OnClickListener {
    private var handler: Handler? = null

    private var isDoubleClick = false

    override fun onClick(v: View) {
        if (isDoubleClick) {
            onDoubleClick.invoke(v)
            isDoubleClick = false
            handler?.removeCallbacksAndMessages(null)
        } else {
            isDoubleClick = true
            // Without a looper on this thread no reset is posted, so the flag stays armed until
            // the next click.
            Looper.myLooper()?.let {
                handler = Handler(it)
                handler?.postDelayed(
                    {
                        isDoubleClick = false
                    }, defaultInterval
                )
            }
        }
    }
}

package co.quarevio.spectartv.ui.pip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Receives the broadcast that closes the picture-in-picture player; the PiP activity's subclass
 * finishes the activity after calling this.
 */
open class PiPBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("PiPBroadcastReceiver", "Received ${intent.action}")
    }
}

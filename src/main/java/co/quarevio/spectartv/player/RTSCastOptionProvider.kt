/*
 * Supplies the Cast framework's options, including notification controls and the expanded
 * controller activity.
 */
package co.quarevio.spectartv.player

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions

class RTSCastOptionProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val buttonActions: MutableList<String> = ArrayList()
        buttonActions.add(MediaIntentReceiver.ACTION_REWIND)
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK)
        buttonActions.add(MediaIntentReceiver.ACTION_FORWARD)
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING)
        // The int array picks indices into buttonActions for the compact notification, so 1 and 3
        // show toggle playback and stop casting; skip step 30000 ms makes rewind and forward jump
        // 30 seconds.
        val notificationOptions =
            NotificationOptions.Builder().setTargetActivityClassName(ExpandedControlsActivity::class.java.name).setActions(buttonActions, intArrayOf(1, 3))
                .setSkipStepMs(30000).build()
        val mediaOptions =
            CastMediaOptions.Builder().setNotificationOptions(notificationOptions).setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
                .build()
        // Ending the session also stops the receiver application.
        return CastOptions.Builder().setReceiverApplicationId("YOUR_CAST_APP_ID").setCastMediaOptions(mediaOptions).setStopReceiverApplicationWhenEndingSession(true).build()
    }

    /**
     * Returning null registers no session providers beyond the Cast default.
     */
    override fun getAdditionalSessionProviders(context: Context?): List<SessionProvider>? {
        return null
    }
}

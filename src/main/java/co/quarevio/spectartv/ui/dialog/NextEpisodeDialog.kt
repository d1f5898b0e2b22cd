/*
 * Holds the parts of a next-episode dialog: optional close and play-next listeners, an injected
 * ConfigRepository, and a fullscreen-styled builder over a lazily inflated layout.
 */
package co.quarevio.spectartv.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.ConfigRepository

import org.koin.core.KoinComponent
import org.koin.core.inject

class NextEpisodeDialog (val context: Context) : KoinComponent {

    private var closeListener: (() -> Unit)? = null
    private var playNextListener: (() -> Unit)? = null
    private val configRepository: ConfigRepository by inject()
    var dialog: AlertDialog? = null
    private val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.next_episode_dialog, null)
    }
    private var cancelable = false
    /**
     * Calling setView here inflates dialogView during construction. This works because dialogView
     * is declared above, so its delegate exists before this initializer runs.
     */
    val builder = AlertDialog.Builder(context, R.style.FullscreenDialog)
        .setView(dialogView)
}

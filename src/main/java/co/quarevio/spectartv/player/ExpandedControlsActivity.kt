package co.quarevio.spectartv.player

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * The Cast expanded-controls screen: RTSCastOptionProvider names it for the Cast notification and
 * media options, and the players open it while casting.
 */
class ExpandedControlsActivity : ExpandedControllerActivity()

/*
 * Opens the expanded cast controls screen after first refreshing the catch-up item that was last
 * clicked in the programme list.
 */
package co.quarevio.spectartv.ui.live

import android.content.Intent
import android.util.Log
import co.quarevio.spectartv.player.ExpandedControlsActivity

internal class OpenCastControllerAction(
    private val fragment: LiveTvFragment,
) : Function0<Unit> {

    override fun invoke() {
        Log.d("CastPlayer", "ExpandedControlsActivity Open")
        // The last clicked position and parent position are passed as both pairs of arguments. The
        // call is skipped when programmeAdapter is null.
        fragment.programmeAdapter?.notifyCatchupItemChange(
            fragment.catchupLastPositionClick,
            fragment.catchupLastParentPositionClick,
            fragment.catchupLastPositionClick,
            fragment.catchupLastParentPositionClick
        )
        val spIntent = Intent(fragment.requireContext(), ExpandedControlsActivity::class.java)
        fragment.startActivity(spIntent)
    }
}

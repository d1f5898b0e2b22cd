/*
 * Handles the share click from the fullscreen video info: it hides that info, then after 300 ms
 * logs the clicked programme's id and shares the clicked channel's link with that id appended.
 */
package co.quarevio.spectartv.ui.live

import android.content.Context
import android.view.View

import co.quarevio.spectartv.extensions.postDelayed
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.ShareUtil

internal class VideoInfoViewClickHandler(private val fragment: LiveTvFragment) : Function1<View, Unit> {
    override fun invoke(it: View) {
        fragment.hideFullscreenVideoInfo()
        val context: Context = fragment.requireContext()
        context.postDelayed(300L) {
            // The id is read inside the delayed block, so it reflects the view state when the
            // block runs, not at the moment of the click.
            val contentId = fragment.mViewModel.viewState.currentClickedProgram?.epgAttributes?.id
            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: share content $contentId")
            ShareUtil.shareUrl(
                fragment.requireActivity(),
                "${fragment.mViewModel.viewState.currentClickedChannel?.shareUrl}?program_id=$contentId"
            )
        }
    }
}

/*
 * On click, launches a coroutine that sizes the programme image to half the screen height and
 * passes it to ShareUtil's story sharing, together with the channel share link tagged with the
 * programme id.
 */
package co.quarevio.spectartv.ui.live

import android.view.View

import androidx.lifecycle.lifecycleScope

import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.extensions.getScreenHeight
import co.quarevio.spectartv.utils.applySize
import co.quarevio.spectartv.utils.ShareUtil

import kotlinx.coroutines.launch

internal class ShareInstaStoryClickHandler(
    private val fragment: LiveTvFragment,
    private val currentClickedProgramme: EpgProgramme?
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Running in lifecycleScope means the work is cancelled if the fragment's lifecycle is
        // destroyed before it finishes.
        fragment.lifecycleScope.launch {
            val withContext =
                currentClickedProgramme?.image?.applySize(
                    fragment.requireActivity().getScreenHeight() / 2
                )
            // The image and the id both come from the programme given at construction,
            // so they always match.
            ShareUtil.shareInstaStory(
                fragment.requireActivity(),
                withContext,
                "${fragment.mViewModel.viewState.currentClickedChannel?.shareUrl}?program_id=${currentClickedProgramme?.epgAttributes?.id}"
            )
        }
    }
}

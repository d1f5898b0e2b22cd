/*
 * Handles a loaded TV show list: it passes the list to the view model, stores a copy on the
 * fragment, refreshes the seasons and hides the loader 300 ms later.
 */
package co.quarevio.spectartv.ui.vod.my_content

import android.os.Handler
import android.os.Looper
import co.quarevio.spectartv.ui.vod_player.VodPlayerViewEvent
import co.quarevio.spectartv.utils.Config

internal class TvShowDataLoadedAction(
    private val fragment: VodDetailsFragment,
    private val event: VodPlayerViewEvent
) : () -> Unit {
    override fun invoke() {
        // The event must be TvShowDataLoaded; any other subtype throws ClassCastException here.
        fragment.mViewModel.prepareTvShowData((event as VodPlayerViewEvent.TvShowDataLoaded).list)
        // If the calling thread has no looper, the delayed hide is never scheduled.
        Looper.myLooper()?.let {
            Handler(it).postDelayed({
                fragment.showOrHideLoading(false)
            }, 300L)
        }
        fragment.mCurrentTvShowList = (event as VodPlayerViewEvent.TvShowDataLoaded).list.toMutableList()
        fragment.updateTvShowSeasonList((event as VodPlayerViewEvent.TvShowDataLoaded).list.toMutableList())

        if (Config.isMoviemix() || Config.isMKSVOD() || Config.isRTSSVOD()) {
            fragment.checkSeasonLastWatchedStatus()
        }

    }
}

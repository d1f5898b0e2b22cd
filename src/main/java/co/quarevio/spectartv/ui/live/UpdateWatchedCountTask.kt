/*
 * Runs as a half-second repeating tick that adds to the fragment's watch counters, logs watch
 * activity once per server interval, and saves catchup progress when a threshold is reached. Each
 * counter lives on the fragment, so this task and the fragment share them.
 */
package co.quarevio.spectartv.ui.live

import android.util.Log

import co.quarevio.spectartv.utils.LoggerUtil

internal class UpdateWatchedCountTask(private val fragment: LiveTvFragment) : Runnable {
    // Ticks every half second while content is playing
    override fun run() {
        fragment.watchedContentCount+=0.5f
        // Reposted before the logging work, so the tick keeps running even while
        // watchedLogInterval is null.
        fragment.mainHandler.postDelayed(this, 500)
        fragment.mViewModel.watchedLogInterval?.let { serverDurationInterval ->
            if (fragment.watchedDataIntervalCount >= serverDurationInterval) {
                LoggerUtil()
                    .logWatchActivity(
                        LoggerUtil.WatchedLogs.WATCHING,
                        program = fragment.mViewModel.viewState.currentClickedProgram,
                        channel = fragment.mViewModel.viewState.currentClickedChannel,
                        delivery = fragment.deliveryMethod,
                        watchedInterval = fragment.watchDataSecondsElapsed,
                        isCatchup = fragment.isCatchupLog
                    )
                Log.d(
                    "WatchLog",
                    "WatchDataSecondsElapsed: ${fragment.watchDataSecondsElapsed}, Server Duration interval: $serverDurationInterval, watchedDataIntervalCount: ${fragment.watchedDataIntervalCount}"
                )
                fragment.watchDataSecondsElapsed = 0f
                fragment.watchedDataIntervalCount = 0f
            } else {
                fragment.watchDataSecondsElapsed+=0.5f
                fragment.watchedDataIntervalCount+=0.5f
            }
        }
        // Exact float equality holds because halves add exactly; with a maximum of 30 it matches
        // on the sixtieth tick if catchup is playing.
        if(fragment.watchedContentCount == fragment.watchedContentCountMax && fragment.catchupCurrentlyPlaying) {
            fragment.watchedContentCount = 0f
            // The next save threshold comes from syncWatchedInterval.
            fragment.watchedContentCountMax = fragment.syncWatchedInterval.toFloat()
            fragment.saveVideoWatchedTime()
        }
    }
}

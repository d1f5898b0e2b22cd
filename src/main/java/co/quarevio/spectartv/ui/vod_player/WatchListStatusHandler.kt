/*
 * Forwards each watchlist saved-or-not result unchanged to the wrapped callback.
 */
package co.quarevio.spectartv.ui.vod_player

internal class WatchListStatusHandler(private val mOnStatusResponse: (Boolean) -> Unit) : (Boolean) -> Unit {

    override fun invoke(isSavedToWatchList: Boolean) {
        mOnStatusResponse(isSavedToWatchList)
    }

}

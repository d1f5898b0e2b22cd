/*
 * Forwards each Boolean it receives, unchanged, to the wrapped callback.
 */
package co.quarevio.spectartv.ui.live

/**
 * Proxy for call supplied callback
 * */
internal class WatchListStatusAction(
        private val callback: (Boolean) -> Unit
) : (Boolean) -> Unit {

    override fun invoke(request: Boolean) {
        callback.invoke(request)
    }
}

/*
 * Passes a boolean status unchanged to the wrapped function.
 */
package co.quarevio.spectartv.ui.vod.my_content

internal class WatchListStatusCallback(private val function: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(initialStatus: Boolean) =
        function.invoke(initialStatus)
}

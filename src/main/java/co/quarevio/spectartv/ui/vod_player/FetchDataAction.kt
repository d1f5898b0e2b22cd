/*
 * Zero-argument callback that asks the given fragment to fetch its data.
 */
package co.quarevio.spectartv.ui.vod_player

internal class FetchDataAction(private val fragment: VodPlayerFragment) : () -> Unit {

    override fun invoke() {
        fragment.fetchData()
    }

}

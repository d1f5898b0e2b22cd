/*
 * Wraps the fragment's fetchData as a no-argument function to pass as a callback.
 */
package co.quarevio.spectartv.ui.vod.my_content

internal class FetchDataAction(private val fragment: VodDetailsFragment) : () -> Unit {
    override fun invoke() {
        fragment.fetchData()
    }
}

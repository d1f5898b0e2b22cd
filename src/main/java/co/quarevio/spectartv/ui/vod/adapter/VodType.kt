/*
 * Integer ids compared against RecyclerView view types; VOD_PORTRAIT selects portrait layouts.
 */
package co.quarevio.spectartv.ui.vod.adapter

enum class VodType(val id: Int) {
    HEADER(1), CHANNEL(2), VOD(3), VOD_PORTRAIT(4)
}

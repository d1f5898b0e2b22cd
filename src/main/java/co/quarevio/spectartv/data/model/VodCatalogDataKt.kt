@file:JvmName("VodCatalogDataKt")

package co.quarevio.spectartv.data.model

fun List<VodVideo>?.getVideoById(id: String) : VodVideo? = this?.filter { it.id == id }?.firstOrNull()
/**
 * Only the first alternative's ids are used.
 */
fun VodVideoListing?.getVideoIdList() : List<String>? = this?.alternatives?.get(0)?.list
fun List<VodVideo>?.filterByVideoIdList(videoIdList: List<String >?): List<VodVideo>? {
    // A null id list yields null, not the unfiltered videos.
    if(videoIdList == null) return null
    val filtered = this?.filter { video -> videoIdList.any { it == video.id } }
    // position of each id in the requested list, used to keep that order
    val orderById = videoIdList.withIndex().associate { it.value to it.index }
    return filtered?.sortedBy {
        orderById[it.id]
    }
}

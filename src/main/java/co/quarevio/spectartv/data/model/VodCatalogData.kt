/*
 * Moshi-parsed VOD payload; videoListings and videos are required and mutable, while video and
 * timestamp may be null.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class VodCatalogData(
    @Json(name = "video_listings")
    var videoListings: MutableList<VodVideoListing>,
    @Json(name = "video")
    var video: List<VodVideo>?,
    @Json(name = "videos")
    var videos: MutableList<VodVideo>,
    @Json(name = "timestamp")
    val timestamp: Long?,
)

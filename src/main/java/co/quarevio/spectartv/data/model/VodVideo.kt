/*
 * Holds one video record that Moshi parses from JSON, where each @Json annotation ties a property
 * to its JSON key, so renamed properties such as isTvShow still read the series key.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * Only id is non-null, so Moshi rejects a payload that omits it or sends null, while any other
 * absent key leaves its property null; url alone is a var and can be replaced after parsing.
 */
data class VodVideo(
    @Json(name = "id") val id: String,
    @Json(name = "is_encryption_required") val isEncryptionRequired: Boolean?,
    @Json(name = "title") val title: VideoTitle?,
    @Json(name = "linear_channel") val linearChannel: Boolean?,
    @Json(name = "properties") val properties: VideoProperties?,
    @Json(name = "user_rating") val userRating: String?,
    @Json(name = "share_url") val shareUrl: String?,
    @Json(name = "parental_control") val parentalControl: ParentalControl?,
    @Json(name = "video_assets") val videoAssets: VideoAssets?,
    @Json(name = "url") var url: String?,
    @Json(name = "epg_program") val epgProgram: Boolean?,
    @Json(name = "audio_only") val audioOnly: Boolean?,
    @Json(name = "ppv") val ppv: Boolean?,
    @Json(name = "is_adult") val isAdult: Boolean?,
    @Json(name = "credits") val credits: Credits?,
    @Json(name = "linear_channel_id") val linearChannelId: String?,
    @Json(name = "start") val startTime: String?,
    @Json(name = "stop") val stopTime: String?,
    @Json(name = "imdb") val imdbData: ImdbData?,
    @Json(name = "series") val isTvShow: Boolean?,
    @Json(name = "episode_number") val episodeNumber: String?,
    @Json(name = "season_number") val seasonNumber: String?,
    @Json(name = "serie_id") val tvShowId: String?
)

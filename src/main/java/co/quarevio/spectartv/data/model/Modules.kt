/*
 * Moshi model grouping optional module objects, each read from its own snake_case JSON key. Any
 * key missing from the payload leaves that property at its null default, so callers must
 * null-check each module before use. All eleven properties follow the same pattern.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Modules(
    @Json(name = "image")
    val image: Image? = null,
    @Json(name = "channel")
    val channel: Channel? = null,
    @Json(name = "vod_catalog")
    val vodCatalog: VodCatalog? = null,
    @Json(name = "menu")
    val menu: Menu? = null,
    @Json(name = "vod_rating")
    val vodRating: VodRating? = null,
    @Json(name = "reminder")
    val reminder: ReminderModule? = null,
    @Json(name = "user")
    val user: UserModule? = null,
    @Json(name = "purchase")
    val purchase: PurchaseModule? = null,
    @Json(name = "application_installation")
    val appInstallation: AppInstallModule? = null,
    @Json(name = "user_content")
    val userContent: UserContentModule? = null,
    @Json(name = "video")
    val video: VideoModule? = null,
)

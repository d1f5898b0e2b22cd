/*
 * Describes one video-on-demand category that Moshi reads from JSON, binding each property to its
 * snake_case key.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * Only url, displaySubcategories and menuHidden are declared non-null, and parentId is the only
 * property that can be reassigned.
 */
data class VodCategory(
    @Json(name = "id")
    val id: String?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "description")
    val description: String?,
    @Json(name = "thumbnail")
    val thumbnail: String?,
    @Json(name = "parent_id")
    var parentId: String?,
    @Json(name = "url")
    val url: String,
    @Json(name = "display_subcategories")
    val displaySubcategories: Boolean,
    @Json(name = "menu_hidden")
    val menuHidden: Boolean,
    @Json(name = "uriid")
    val uriid: String?,
    @Json(name = "is_adult")
    val isAdult: Boolean?
)

/*
 * Describes one video listing as decoded from JSON by Moshi. Each property is bound to a
 * snake_case key through its @Json name, and nearly every property is nullable, so callers must
 * handle keys that are missing or null. The nested alternatives are decoded as Alternatives
 * objects in the same pass.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * Only name is non-nullable, and it has an empty-string default. Even the count-like slider field
 * is kept as a String, so any numeric use needs parsing by the caller.
 */
data class VodVideoListing (
    @Json(name = "id"                                ) val id                             : String?,
    @Json(name = "description"                       ) val description                    : String?,
    @Json(name = "name"                              ) val name                           : String = "",
    @Json(name = "display_template"                  ) val displayTemplate                : String?,
    @Json(name = "first_publication_date"            ) val firstPublicationDate           : String?,
    @Json(name = "last_publication_date"             ) val lastPublicationDate            : String?,
    @Json(name = "slf_items_required_to_enable_slider") val slfItemsRequiredToEnableSlider: String?,
    @Json(name = "url"                               ) val url                            : String?,
    @Json(name = "is_adult"                          ) val isAdult                        : Boolean?,
    @Json(name = "listing_type"                      ) val listingType                    : String?,
    @Json(name = "thumbnail_url"                     ) val thumbnailUrl                   : String?,
    @Json(name = "alternatives"                      ) val alternatives                   : List<Alternatives>?
)

/*
 * One localization file with its original value; findByName searches the units in each file's
 * body.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class LocalizationFile(
        @Json(name = "original") val original: String?,
        @Json(name = "body") val body: LocalizationBody?
)

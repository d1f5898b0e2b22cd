/*
 * Moshi model whose optional "file" key holds the LocalizationFile entries.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class Xliff(
    @Json(name = "file") val file: List<LocalizationFile>?
)

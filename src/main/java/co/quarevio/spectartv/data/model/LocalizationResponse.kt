package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * Localization model in XLIFF form.
 */
data class LocalizationResponse(
        @Json(name = "xliff") val xliff: Xliff?
)

/*
 * Wraps the JSON "caption_language" array as a nullable list of CaptionLanguage.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class CaptionLanguagesObject(
    @Json(name = "caption_language")
    val captionLanguageList: List<CaptionLanguage>?
)

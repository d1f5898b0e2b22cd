/*
 * Body of a localization file, listing the translation units found under JSON key trans-unit.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class LocalizationBody(
        @Json(name = "trans-unit") val transUnitList: List<TransUnit>?
)

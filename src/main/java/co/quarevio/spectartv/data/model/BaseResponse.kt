/*
 * Abstract base that gives responses an optional error parsed from the "error" key.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

abstract class BaseResponse(
    @Json(name = "error") val error: RequestError? = null
)

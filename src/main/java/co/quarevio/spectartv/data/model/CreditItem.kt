/*
 * A credit entry whose id, name and url are nullable JSON fields.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Implements Serializable so instances can go through Java serialization.
 */
data class CreditItem(
    @Json(name = "id")
    val id: String?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "url")
    val url: String?
) : Serializable

/*
 * Holds a nullable genre name and can be serialized whole.
 */
package co.quarevio.spectartv.data.model

import java.io.Serializable

data class Genre(
    val name: String?
): Serializable

/*
 * Serializable IMDb link and rating, where the rating is a Float, unlike in ImdbData.
 */
package co.quarevio.spectartv.data.model

import java.io.Serializable

data class Imdb(
        val url: String?,
        val rating: Float?
) : Serializable

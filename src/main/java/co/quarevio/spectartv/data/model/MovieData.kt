package co.quarevio.spectartv.data.model

import java.io.Serializable

/**
 * Non-null url is required; drmUrl may be null, and captions default to null when omitted.
 */
data class MovieData(
        var url: String,
        var isDrmProtected: Boolean,
        var drmUrl: String?,
        val captionList: List<Caption>? = null
) : Serializable

/*
 * Pairs a title with a subtitle; neither may be null.
 */
package co.quarevio.spectartv.data.model

data class FullTitle(
    val title: String,
    val subTitle: String
)

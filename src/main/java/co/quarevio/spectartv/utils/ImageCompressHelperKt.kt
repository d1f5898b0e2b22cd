/*
 * Fills a {size} placeholder in a URL template with a thumbnail path segment, deriving a missing
 * dimension from the other by the factor 1.77.
 */
package co.quarevio.spectartv.utils

fun String.applySize(height: Int = 0, width: Int = 0): String {
    val sizeComponent = if (height == 0 && width == 0) {
        ""
    } else {
        // Example: width 1280 alone gives height 723 (1280 / 1.77, truncated); with both
        // dimensions zero the placeholder is simply removed.
        val imgHeight = if (height == 0) (width / 1.77).toInt() else height
        val imgWidth = if (width == 0) (imgHeight * 1.77).toInt() else width
        "/tasks/thumbnail_fix/height/$imgHeight/width/$imgWidth"
    }

    return replace("{size}", sizeComponent)
}

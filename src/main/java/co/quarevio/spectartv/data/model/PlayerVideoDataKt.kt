/*
 * Adds a null-tolerant isTvShow() check to VideoData; @file:JvmName makes Java callers see it on
 * PlayerVideoDataKt.
 */
@file:JvmName("PlayerVideoDataKt")

package co.quarevio.spectartv.data.model

fun VideoData?.isTvShow(): Boolean {
    if (this == null) {
        return false
    }
    // True if the flag is set or tvShowId is anything but the empty string; a null receiver
    // already returned false above.
    return isTvShow || tvShowId != ""
}

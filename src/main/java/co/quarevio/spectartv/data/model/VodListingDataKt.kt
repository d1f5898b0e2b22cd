/*
 * Splits a title string at a dash into two parts, available both as a function and as a property.
 */
@file:JvmName("VodListingDataKt")

package co.quarevio.spectartv.data.model

fun String.getSplitTitle(): FullTitle {
    val data = this.run {
        // Tries the spaced en dash first and falls back to a spaced hyphen unless that gives
        // exactly two parts, so "Show - Pilot" becomes "Show" and "Pilot".
        var list = this.split(" – ")
        if (list.size != 2) {
            list = this.split(" - ")
        }
        list
    }
    // Missing parts become empty strings, and any parts after the second are dropped.
    return FullTitle(data.getOrNull(0) ?: "", data.getOrNull(1) ?: "")
}

/**
 * The renamed getter keeps the JVM signature apart from getSplitTitle, which has the same name and
 * receiver.
 */
val String.splitTitle: FullTitle @JvmName("splitTitleValue") get() = getSplitTitle()

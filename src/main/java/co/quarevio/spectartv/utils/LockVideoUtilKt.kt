/*
 * Compares age ratings written as a number followed by one trailing character, such as "16+", by
 * dropping that last character and parsing the rest. isRatingLocked asks whether a video exceeds
 * the user's rating and defaults to false; isAboveRating asks whether it exceeds a temporary
 * rating and defaults to true.
 */
package co.quarevio.spectartv.utils

import android.text.TextUtils

fun String?.isRatingLocked(userRating: String?): Boolean {
    // Only a null user rating or one containing "+" is compared; a null user rating still ends
    // false because userAgeRating is then null.
    return if (userRating == null || userRating.contains("+")) {
        if (this == null) {
            false
        } else {
            val thisRating = this.dropLast(1)
            if (!TextUtils.isDigitsOnly(thisRating)) {
                // to exclude no limiting categories like "Window for adults"
                return false
            }
            val videoAgeRating = thisRating.toIntOrNull() ?: 0
            val userAgeRating = userRating?.dropLast(1)?.toInt()
            // Example: video "16+" with user "12+" gives 12 < 16, so the video is locked.
            userAgeRating != null && userAgeRating < videoAgeRating
        }
    } else {
        false
    }
}

fun String?.isAboveRating(tempRating: String?): Boolean {
    // Any doubt counts as above: no usable temporary rating, a null or plus-less video rating, a
    // non-digit prefix, or a failed parse.
    return if (tempRating == null || !tempRating.contains("+")) {
        true
    } else {
        when {
            this == null -> true

            this.contains("+") -> {
                val thisRating = this.dropLast(1)
                if (!TextUtils.isDigitsOnly(thisRating)) {
                    // to exclude no limiting categories like "Window for adults"
                    return true
                }
                val videoAgeRating = thisRating.toIntOrNull()
                val userAgeRating = tempRating.dropLast(1).toIntOrNull()
                if (videoAgeRating != null && userAgeRating != null) {
                    // Example: "18+" against "12+" is true; "12+" against "16+" is false.
                    videoAgeRating > userAgeRating
                } else {
                    true
                }
            }
            else -> true
        }
    }
}

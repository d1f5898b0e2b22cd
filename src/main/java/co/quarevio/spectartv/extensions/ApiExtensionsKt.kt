/*
 * String helpers that fill {placeholder} segments of URL templates. Each non-null argument
 * replaces every occurrence of its placeholder, and a null argument leaves that placeholder in the
 * URL.
 */
package co.quarevio.spectartv.extensions

import android.util.Log

fun String.setUrlPath(
    sessionId: String? = null,
    accessToken: String? = null,
    language: String? = null,
    appId: String? = null,
    partnerId: String? = null,
    token: String? = null,
    platform: String? = null,
    formatJson: Boolean = true
): String {
    var url = this
    sessionId?.let { url = url.replace("{session_id}", it) }
    accessToken?.let { url = url.replace("{access_token}", it) }
    appId?.let { url = url.replace("{application_id}", it) }
    partnerId?.let { url = url.replace("{partner_id}", it) }
    token?.let { url = url.replace("{TOKEN}", it) }
    platform?.let { url = url.replace("{platform}", it) }
    // For example, "user/{session_id}" with sessionId "s1" becomes "user/s1/format/json"; language
    // is substituted after this suffix is added.
    if (formatJson)
        url += "/format/json"
    language?.let {
        if (url.contains("{language}"))
            url = url.replace("{language}", it)
    }

    return url
}

fun String.setVscUrl(vsc: String?): String {
    Log.d("SpeedTest", "prepareVideoListData - forEach - setVscUrl start")
    var url = this
    // A null vsc returns the template unchanged, placeholder included; the two log lines around
    // this step use the tag SpeedTest.
    vsc?.let { url = url.replace("{vsc}", vsc) }
    Log.d("SpeedTest", "prepareVideoListData - forEach - setVscUrl end")

    return url
}

/*
 * Adds read helpers to UserConfigData that either unwrap a nested list or turn a string flag into
 * a boolean; the list helpers return null when the wrapper object is absent.
 */
@file:JvmName("UserConfigDataKt")

package co.quarevio.spectartv.data.model

@Suppress("unused")
fun UserConfigData.getCaptionList(): List<CaptionLanguage>? {
    return captionLanguages?.captionLanguageList
}

@Suppress("unused")
fun UserConfigData.isRestrictionSimpleMode(): Boolean {
    // Any value other than exactly "1", including null, "true" or "01", yields false.
    return restrictionsSimpleMode == "1"
}

@Suppress("unused")
fun UserConfigData.isFetchVodStreamingUrl(): Boolean {
    return fetchVodStreamingUrl == "1"
}

fun UserConfigData.getLanguageList(): List<Language>? {
    return languages?.language
}

fun UserConfigData.getParentalControlList(): List<String>? {
    return parentalControlValues?.value
}

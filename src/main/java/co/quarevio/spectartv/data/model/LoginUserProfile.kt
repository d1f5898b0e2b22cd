/*
 * Reads UserProfile fields into plain values: string flags become booleans, and nested package and
 * country data become names.
 */
package co.quarevio.spectartv.data.model

fun UserProfile.getUserPackageName(): String? {
    return if (userPackages?.userPackage != null && userPackages.userPackage.isNotEmpty()) {
        userPackages.userPackage[0].name?.capitalize()
    } else {
        ""
    }
}

fun UserProfile.isAdultContent() = this.adultEnable == "1"

/**
 * Negated "0" checks make null or any other value true, unlike the "1" checks.
 */
fun UserProfile.isParentControlEnabled() = (this.rating == "0").not()

fun UserProfile.getUserPackages() = this.userPackages?.userPackage

fun UserProfile.useMobileNetwork() = (this.useMobileNetwork == "0").not()

fun UserProfile.getCountry() = this.country?.attributes?.name

fun UserProfile.isPushNotification() = this.services?.pushNotifications == "1"

/*
 * Adds isAdult(). A null audience, or any adult value other than "1", gives false.
 */
@file:JvmName("ChannelDataKt")

package co.quarevio.spectartv.data.model

fun ChannelData.isAdult(): Boolean {
    return contentAudience?.adult == "1"
}

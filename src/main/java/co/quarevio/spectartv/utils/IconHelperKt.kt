/*
 * Reads a whole asset file into a UTF-8 string, sizing the buffer from available() and filling it
 * with one read.
 */
@file:JvmName("IconHelperKt")

package co.quarevio.spectartv.utils

import android.content.Context

fun Context.readJsonAsset(fileName: String): String {
    val inputStream = assets.open(fileName)
    val size = inputStream.available()
    val buffer = ByteArray(size)
    inputStream.read(buffer)
    inputStream.close()
    return String(buffer, charset = Charsets.UTF_8)
}

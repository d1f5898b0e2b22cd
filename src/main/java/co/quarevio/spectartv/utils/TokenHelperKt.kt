/*
 * Concatenates each byte as two lowercase hex digits, so 0x0A becomes "0a".
 */
package co.quarevio.spectartv.utils

@ExperimentalUnsignedTypes
internal fun ByteArray.toHexString(): String {
    return asUByteArray().joinToString("") { it.toString(16).padStart(2, '0') }
}

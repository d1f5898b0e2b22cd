package co.quarevio.spectartv.utils

import java.nio.charset.Charset
import java.security.MessageDigest

object TokenHelper {

    /**
     * Builds an access token as the SHA-1 hex digest of [text].
     * @param text: String, encoded as ISO-8859-1 before hashing
     * @return access token
     */

    fun generateAccessToken(text: String): String {
        // The SHA-1 digest is 20 bytes, so the token is always 40 hex characters.
        val MD: MessageDigest =
            MessageDigest.getInstance("SHA-1")
        // ISO-8859-1 maps each character to one byte; characters above U+00FF cannot be encoded
        // and become '?' before hashing.
        val bytes = text.toByteArray(Charset.forName("iso-8859-1"))
        MD.update(bytes, 0, bytes.size)
        val sha1hash: ByteArray = MD.digest()
        return sha1hash.toHexString()
    }
}

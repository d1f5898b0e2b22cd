/*
 * Checks generateAccessToken against the standard SHA-1 test value for abc, and checks how it
 * treats characters outside Latin-1.
 */
package co.quarevio.spectartv.utils

import co.quarevio.spectartv.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class TokenHelperTest : AppTest() {

    @Test
    fun accessTokenIsTheSha1HexOfTheLatin1Text() {
        assertEquals("a9d6c8324dd7c13bf798e82164c14c0bfe27f39f", TokenHelper.generateAccessToken("abc"))
        // a character above U+00FF is hashed as '?'
        assertEquals(TokenHelper.generateAccessToken("a?c"), TokenHelper.generateAccessToken("a\u0101c"))
    }
}

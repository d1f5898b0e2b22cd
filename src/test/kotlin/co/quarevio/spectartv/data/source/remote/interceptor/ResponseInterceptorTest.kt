/*
 * Drives ResponseInterceptor through FakeChain, so each test decides the status and body the
 * interceptor receives. Client errors that carry error.message must become
 * ClientResponseException, and other responses pass through. Bodies are rewritten: on user/profile
 * URLs a lone package object becomes a one-element array and an empty "packages" becomes null. On
 * the other URLs tested, an empty object value becomes an empty string. Results are compared as
 * exact text, so key order and spacing matter.
 */
package co.quarevio.spectartv.data.source.remote.interceptor

import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.data.model.getUserPackageName
import co.quarevio.spectartv.data.source.remote.exception.ClientResponseException
import co.quarevio.spectartv.utils.fromJson
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test

class ResponseInterceptorTest : AppTest() {


    @Test
    fun clientErrorsWithAnErrorMessageBecomeClientResponseException() {
        // Each message includes its code, so each exception is matched to its own response. fail
        // throws AssertionError, which the catch for ClientResponseException does not take, so a
        // missing exception ends the test.
        listOf(401, 403, 404, 412).forEach { code ->
            try {
                intercept("https://svod.example/client_api.php/user/login", code, """{"error":{"message":"Wrong PIN $code"}}""")
                fail("no exception for $code")
            } catch (e: ClientResponseException) {
                assertEquals("Wrong PIN $code", e.message)
            }
        }
        // Without a readable message, or for other codes, the response is handed on.
        val notFound = intercept("https://svod.example/x", 404, "<html>not found</html>")
        assertEquals(404, notFound.code)
        assertEquals("<html>not found</html>", notFound.body!!.string())
        // Code 500 passes through even with a message.
        assertEquals(500, intercept("https://svod.example/x", 500, """{"error":{"message":"oops"}}""").code)
    }

    @Test
    fun profileBodiesAreRewrittenIntoTheShapeTheModelsRead() {
        val profileUrl = "https://svod.example/client_api.php/user/profile/session_id/S1/format/json"

        // Two rewrites in one body: the lone package becomes an array, and "first_name":{} becomes
        // "".
        val single = intercept(profileUrl, 200, """{"id":5,"packages":{"package":{"id":"3","name":"basic"}},"first_name":{}}""")
            .body!!.string()
        assertEquals("""{"id":5,"packages":{"package":[{"id":"3","name":"basic"}]},"first_name":""}""", single)
        // A lone package now reads as the one-element list UserProfile declares; {} as an empty text.
        assertEquals("Basic", single.fromJson<UserProfile>()!!.getUserPackageName())

        // The list closes after the package object's own closing brace, not after a nested one.
        val nested = intercept(profileUrl, 200, """{"packages":{"package":{"id":"3","price":{"eur":1}}},"id":5}""")
        assertEquals("""{"packages":{"package":[{"id":"3","price":{"eur":1}}]},"id":5}""", nested.body!!.string())

        val empty = intercept(profileUrl, 200, """{"id":5,"packages":{}}""").body!!.string()
        // On a profile URL an empty "packages" becomes null, not "".
        assertEquals("""{"id":5,"packages":null}""", empty)
        assertNull(empty.fromJson<UserProfile>()!!.userPackages)

        // Only the empty-object rule applies to other endpoints.
        val other = intercept("https://svod.example/client_api.php/menu/list", 200, """{"package":{"id":"3"},"a":{}}""")
        // On menu/list the package object is left unwrapped, while "a":{} still becomes "".
        assertEquals("""{"package":{"id":"3"},"a":""}""", other.body!!.string())
    }

    /**
     * A new interceptor and a GET request are built for every call, so nothing carries over
     * between calls.
     */
    private fun intercept(url: String, code: Int, body: String): Response =
        ResponseInterceptor().intercept(FakeChain(Request.Builder().url(url).build(), code, body))

    /** A chain whose proceed answers with the given code and body instead of calling a server. */
    private class FakeChain(private val request: Request, private val code: Int, private val body: String) : Interceptor.Chain {
        override fun request() = request
        // Returns the request it is given, with the test's code and body and a "status N" message.
        override fun proceed(request: Request) = Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
            .code(code).message("status $code").body(body.toResponseBody()).build()
        // The tests expect the interceptor not to need a connection or call; if it called call(),
        // the test would fail with this exception.
        override fun connection(): Connection? = null
        override fun call(): Call = throw UnsupportedOperationException()
        // Timeouts report zero, and the with-methods return this same chain unchanged.
        override fun connectTimeoutMillis() = 0
        override fun withConnectTimeout(timeout: Int, unit: TimeUnit) = this
        override fun readTimeoutMillis() = 0
        override fun withReadTimeout(timeout: Int, unit: TimeUnit) = this
        override fun writeTimeoutMillis() = 0
        override fun withWriteTimeout(timeout: Int, unit: TimeUnit) = this
    }
}

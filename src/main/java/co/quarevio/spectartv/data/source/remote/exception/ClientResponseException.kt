/*
 * IOException carrying the server's error text; a null text yields the message "null".
 */
package co.quarevio.spectartv.data.source.remote.exception

import java.io.IOException

class ClientResponseException(private val httpResponseMessage: String?) : IOException() {

    override val message: String
        get() = httpResponseMessage.toString()
}

/*
 * IOException with a fixed message, used to signal no network access.
 */
package co.quarevio.spectartv.data.source.remote.exception

import java.io.IOException

class NoConnectivityException : IOException() {

    override val message get() = "No Internet Connection"
}

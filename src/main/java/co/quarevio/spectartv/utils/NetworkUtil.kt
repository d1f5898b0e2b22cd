/*
 * Reports connectivity by resolving a host name. The lookup blocks the caller, and any exception
 * makes isOnline return false.
 */
package co.quarevio.spectartv.utils

import java.net.InetAddress

class NetworkUtil {
    fun isOnline(): Boolean {
        return try {
            val address: InetAddress = InetAddress.getByName("google.com")
            !address.equals("")
        } catch (e: Exception) {
            false
        }
    }
}

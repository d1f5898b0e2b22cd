/*
 * Result of a remote call: either a typed success payload or an IOException, and because of `out`
 * variance the payload-free Error fits any ApiResult<T>.
 */
package co.quarevio.spectartv.data.source.remote

import java.io.IOException

sealed class ApiResult<out T> {
    data class Success<out T : Any>(val data: T) : ApiResult<T>()
    data class Error(val exception: IOException) : ApiResult<Nothing>()
}

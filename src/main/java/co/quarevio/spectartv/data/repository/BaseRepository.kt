/*
 * Runs network calls off the main thread and wraps their outcome in ApiResult. Errors are caught,
 * logged, and turned into user-facing messages. Repositories extend this class and pass their API
 * call as a suspend lambda to safeApiCall.
 */
package co.quarevio.spectartv.data.repository

import co.quarevio.spectartv.data.source.remote.ApiResult
import co.quarevio.spectartv.data.source.remote.exception.ClientResponseException
import co.quarevio.spectartv.data.source.remote.exception.NoConnectivityException
import co.quarevio.spectartv.utils.LoggerUtil
import java.io.IOException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseRepository {
    companion object {
        /**
         * The texts below replace the original exception messages that the user would otherwise
         * see.
         */
        const val GENERIC_EXCEPTION = "There was a problem with your request. Try again later."
        const val NO_CONNECTION_EXCEPTION = "You're offline. Check your internet connection then give it another shot."
        const val SOCKET_TIMEOUT_EXCEPTION = "Looks like you have an unstable network or the server is taking too long"
    }

    suspend fun <T : Any> safeApiCall(
        errorMessage: String? = null,
        apiCall: suspend () -> T
    ): ApiResult<T> {
        // The lambda runs on the IO dispatcher, so callers can invoke safeApiCall from the main
        // thread.
        return withContext(Dispatchers.IO) {
            try {
                ApiResult.Success(apiCall.invoke())
            } catch (throwable: Throwable) {
                // If errorMessage is null, the log line begins with the literal "null".
                LoggerUtil().log(LoggerUtil.LOG.ERROR, "$errorMessage - ${throwable.message}")
                // Each known failure is rebuilt as the same type with a fixed message. For
                // example, a SocketTimeoutException("Read timed out") becomes
                // Error(SocketTimeoutException(SOCKET_TIMEOUT_EXCEPTION)), and "Read timed out"
                // survives only in the log. ClientResponseException is the one case that keeps the
                // thrown message.
                when (throwable) {
                    is SocketTimeoutException -> ApiResult.Error(
                        SocketTimeoutException(SOCKET_TIMEOUT_EXCEPTION)
                    )
                    is SSLException -> ApiResult.Error(
                        SSLException(NO_CONNECTION_EXCEPTION)
                    )
                    is ClientResponseException -> ApiResult.Error(
                        ClientResponseException(throwable.message)
                    )
                    is NoConnectivityException -> ApiResult.Error(
                        NoConnectivityException()
                    )
                    else -> {
                        // Any other Throwable is reported as a generic IOException.
                        ApiResult.Error(
                            IOException(GENERIC_EXCEPTION)
                        )
                    }
                }
            }
        }
    }
}

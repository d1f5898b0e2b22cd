/*
 * Adds no-cache and JSON content-type headers to every outgoing request before passing it down the
 * OkHttp chain.
 */
package co.quarevio.spectartv.data.source.remote.interceptor

import co.quarevio.spectartv.data.repository.UserRepository
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.KoinComponent
import org.koin.core.inject

class HeaderInterceptor : Interceptor, KoinComponent {

    private val userRepository: UserRepository by inject()

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Request customization: add request headers
        val requestBuilder = original.newBuilder()

        // addHeader appends, so any same-named header already on the request stays alongside this
        // one.
        requestBuilder.addHeader("Cache-Control", "no-cache")
        requestBuilder.addHeader("Content-Type", "application/json")

        return chain.proceed(requestBuilder.build())
    }
}

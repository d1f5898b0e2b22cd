/*
 * Checks connectivity, sends the request, then post-processes the response before the caller sees
 * it. Responses with status 401, 403, 404 or 412 are parsed for a server error message, which
 * becomes a ClientResponseException. Other responses get their round-trip time logged and their
 * JSON body rewritten, and on user profile paths a single package object is turned into an array.
 * A body can be read only once, so the paths that read it return a rebuilt response carrying the
 * string.
 */
package co.quarevio.spectartv.data.source.remote.interceptor

import co.quarevio.spectartv.data.model.ErrorMessageResponse
import co.quarevio.spectartv.data.source.remote.exception.ClientResponseException
import co.quarevio.spectartv.data.source.remote.exception.NoConnectivityException
import co.quarevio.spectartv.utils.JsonUtil
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.NetworkUtil
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class ResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Stops before any network work when offline; being an IOException, it reaches the caller
        // through OkHttp.
        if (!NetworkUtil().isOnline()) {
            throw NoConnectivityException()
        }

        val request = chain.request()
        val response = chain.proceed(request)
        val resEndTime = response.receivedResponseAtMillis
        val resStartTime = response.sentRequestAtMillis
        // For example, a request sent at 1000 and answered at 2300 gives 1300 ms, which is logged
        // as a warning below.
        val resDuration = resEndTime - resStartTime
        val resUrlString = response.request.url.toString()
        val resCode = response.code
        var resBodyString: String? = null

        // Only these four codes are checked for an error message; others such as 500 take the
        // logging path.
        if (resCode == 401 || resCode == 412 || resCode == 403 || resCode == 404) {
            // Reading consumes the body, so this string is used to build a replacement body below.
            resBodyString = response.body?.string()
            val responseObject = resBodyString?.let {
                try {
                    val jsonAdapter =
                        JsonUtil.moshi.adapter(ErrorMessageResponse::class.java)
                    jsonAdapter.fromJson(it)
                } catch (e: Exception) {
                    null
                }
            }
            // Throws only when a non-null error message was parsed; otherwise the response
            // continues with its body restored.
            responseObject?.error?.message?.let { errorMessage ->
                throw ClientResponseException(errorMessage)
            }
            return resBodyString?.let {
                response.newBuilder().body(it.toResponseBody(response.body?.contentType())).build()
            } ?: response
        } else {
            // URLs containing "/ingest" are never logged here.
            if (!resUrlString.contains("/ingest")) {
                if (resDuration < 1000) {
                    LoggerUtil()
                        .log(
                            LoggerUtil.LOG.DEBUG,
                            "API CALL - " + resDuration + " ms - " + resUrlString
                        )
                } else if (resDuration in 1000..4999) {
                    LoggerUtil()
                        .log(
                            LoggerUtil.LOG.WARNING,
                            "API CALL - " + resDuration + " ms - " + resUrlString
                        )
                } else if (resDuration >= 5000) {
                    LoggerUtil()
                        .log(
                            LoggerUtil.LOG.ERROR,
                            "API CALL - " + resDuration + " ms - " + resUrlString
                        )
                }
            }
        }

        // string() reads the whole body into memory, which is why a new body is built at the end.
        resBodyString = response.body?.string()
        if (response.body != null) {
            // Each empty-object value becomes an empty string, e.g. {"a":{}} becomes {"a":""};
            // this runs before the profile rules, so "packages":{} then matches the check below.
            resBodyString = resBodyString?.replace(":{}", ":\"\"")
            // Matching ignores case.
            if (response.request.url.encodedPath.contains("user/profile", true)) {
                // Wrap a single "package" object into an array
                if (resBodyString != null && resBodyString.contains("\"package\":{")) {
                    // This inserts "]" after the "}" that closes the "package": object, e.g.
                    // {"package":{"id":1},"x":2} becomes {"package":[{"id":1}],"x":2}.
                    resBodyString = resBodyString!!.replace("\"package\":{", "\"package\":[{")
                    // Adding the length of "package":[ to the first "package": index lands on the
                    // opening '{', e.g. 1 + 11 = 12 in the existing example, whose match is at 19,
                    // so the split point is 20.
                    val closingStringIndex = matchingBraceIndex(
                        resBodyString!!,
                        resBodyString!!.indexOf("\"package\":") + "\"package\":[".length
                    ) + 1

                    val stringStartIndex = resBodyString!!.substring(0, closingStringIndex)
                    val stringEndIndex =
                        resBodyString!!.substring(closingStringIndex, resBodyString!!.length)
                    resBodyString = "$stringStartIndex]$stringEndIndex"
                }

                // An empty packages value left by the earlier rewrite becomes JSON null, so
                // {"packages":{}} ends as {"packages":null}.
                if (resBodyString != null && resBodyString.contains("\"packages\":\"\"")) {
                    resBodyString = resBodyString!!.replace("\"packages\":\"\"", "\"packages\":null")
                }
            }
        } else {
            return response
        }

        if (resBodyString != null) {
            val body = resBodyString.toResponseBody(response.body?.contentType())
            return response.newBuilder().body(body).build()
        } else {
            return response
        }
    }

    /**
     * Starts at openIndex, which must hold '{', and counts every brace character, including any
     * inside quoted strings, returning the index where depth falls back to zero.
     */
    private fun matchingBraceIndex(text: String, openIndex: Int): Int {
        var depth = 0
        for (i in openIndex until text.length) {
            when (text[i]) {
                '{' -> depth++
                '}' -> if (--depth == 0) return i
            }
        }
        // No balancing brace was found before the end of the text.
        return -1
    }
}

/*
 * Bridge exposed to a WebView's JavaScript; each method logs and forwards to the
 * OnBoardingInterface callback. close() first hands on the raw string, then rewrites it into JSON
 * that Moshi can map to CloseResponse, and dispatches on its type. Methods marked
 * @JavascriptInterface run on the WebView's bridge thread, so callbacks are invoked off the main
 * thread.
 */
package co.quarevio.spectartv.ui.widgets

import android.util.Log
import android.webkit.JavascriptInterface
import co.quarevio.spectartv.data.model.CloseResponse
import co.quarevio.spectartv.utils.JsonUtil
import org.koin.core.KoinComponent
import java.io.UnsupportedEncodingException

class RTSJavascriptInterface(private val callback: OnBoardingInterface) : KoinComponent {

    @JavascriptInterface
    fun getFacebookAuthToken() {
        Log.d("RTSWebView", "getFacebookAuthToken")
        callback.onFacebookUserLogin()
    }

    @JavascriptInterface
    fun getConfig() {
        Log.d("RTSWebView", "getConfig")
        callback.onGetConfig()
    }

    @JavascriptInterface
    fun getUserData() {
        Log.d("RTSWebView", "getUserData")
        callback.onUserData()
    }

    @JavascriptInterface
    fun saveUserData(userData: String) {
        Log.d("RTSWebView", "saveUserData")
        callback.onSaveUserData(userData)
    }

    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    fun close(closeData: String) {
        Log.d("RTSWebView", "close")
        // The subscription callback gets the raw string before any of the rewriting below.
        callback.onSaveSubscriptionUserData(closeData)
        var closeDataEditable = closeData
        // Empty objects become empty strings so they fit string fields, e.g. "name":{} becomes
        // "name":"".
        closeDataEditable = closeDataEditable.replace("\"email\":{}", "\"email\":\"\"")
        closeDataEditable = closeDataEditable.replace(":{}", ":\"\"")
        var packageJsonArray = ""
        // A single package object is wrapped in a one-element array: its brace gets a leading '['
        // and a ']' goes after the first '}' that follows "package":. Example:
        // "package":{"id":"a"},"x":1 becomes "package":[{"id":"a"}],"x":1.
        if (closeDataEditable.contains("\"package\":{")) {
            closeDataEditable = closeDataEditable.replace("\"package\":{", "\"package\":[{")

            val startIndex = closeDataEditable.indexOf("\"package\":")
            val firstNotationIndex = closeDataEditable.indexOf("}", startIndex)+1
            val firstTextPart = closeDataEditable.substring(0, firstNotationIndex)
            val secondNotationIndex = closeDataEditable.length
            val secondTextPart = closeDataEditable.substring(firstNotationIndex, secondNotationIndex)
            packageJsonArray += "$firstTextPart]$secondTextPart"
            closeDataEditable = packageJsonArray
        }
        // An empty packages string, including one made by the {} replacement above, becomes null.
        if (closeDataEditable.contains("\"packages\":\"\"")) {
            closeDataEditable = closeDataEditable.replace("\"packages\":\"\"", "\"packages\":null")
        }
        // A parse failure is logged and leaves this null, so no callback is dispatched.
        var closeData: CloseResponse? = null
        try {
            val closeRespAdapter = JsonUtil.moshi.adapter(CloseResponse::class.java)
            closeData = closeRespAdapter.fromJson(closeDataEditable)
        } catch (ex: Exception) {
            Log.e("RTSWebView", "close: could not parse close data", ex)
        }
        if (closeData != null && closeData.type != null)
            // Type matching is case-sensitive; "Purchased" and any unknown type do nothing.
            when (closeData.type) {
                "close" -> {
                    callback.onClose()
                }
                "delete" -> {
                    callback.onUserDelete()
                }
                "Login" -> {
                    callback.onUserLogin(closeData)
                }
                "Purchased" -> {
                }
            }
    }
}

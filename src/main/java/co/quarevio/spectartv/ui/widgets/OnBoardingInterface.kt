/*
 * Callbacks an on-boarding web page drives. RTSJavascriptInterface forwards each script call to
 * one of these methods, and onUserLogin receives the parsed CloseResponse.
 */
package co.quarevio.spectartv.ui.widgets

import android.webkit.WebView
import co.quarevio.spectartv.data.model.CloseResponse
import java.io.UnsupportedEncodingException

interface OnBoardingInterface {
    fun onFacebookUserLogin()
    fun onGetConfig()
    fun onUserData()
    fun onSaveUserData(userData: String)
    fun onSaveSubscriptionUserData(userData: String)
    @Throws(UnsupportedEncodingException::class)
    fun onUserLogin(closeData: CloseResponse)
    fun onClose()
    fun onUserDelete()
    fun clearCache()
    fun onWebViewReady()
    fun changeWebPopView(webView: WebView, show: Boolean)
}

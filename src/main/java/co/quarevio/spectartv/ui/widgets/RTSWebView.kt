/*
 * Wraps a WebView for an onboarding and login flow. setupLogin clears caches and cookies, installs
 * the JavaScript bridge and both clients, and then loads the page. The set* methods later push
 * data into the loaded page by calling functions on window.DeviceInterfaceService. Popup windows
 * that the page opens are built in RTSWebChromeClient and handed to the OnBoardingInterface, which
 * also hears when a page finishes loading. setupLogin must run before any popup opens, because the
 * popup path reads the interface it stores.
 */
package co.quarevio.spectartv.ui.widgets

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import org.json.JSONObject
import org.koin.core.KoinComponent

class RTSWebView : WebView, KoinComponent {

    /**
     * Set only by setupLogin and read by onCreateWindow; reading it before setupLogin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnBoardingInterface: OnBoardingInterface
    /**
     * Holds the most recent popup WebView; each new window replaces it, and setupLogin clears its
     * cache.
     */
    private var mWebviewPop: WebView? = null
    private var mUrl: String = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        val settings = this.settings

        CookieManager.getInstance().setAcceptCookie(true)
        settings.setAppCacheEnabled(true)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(true)

        // Infix and binds tighter than !=, so this reads 0 != (flags and FLAG_DEBUGGABLE), which
        // turns remote debugging on only in debuggable builds. The setting is static and applies
        // to every WebView in the process.
        setWebContentsDebuggingEnabled(0 != context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
    }

    /**
     * Builds a JavaScript string literal. JSONObject.quote wraps and escapes the text, so ab"c
     * becomes "ab\"c". U+2028 and U+2029 are escaped as well, because older JavaScript treats them
     * as line breaks inside literals. A null value becomes the quoted text "null".
     */
    private fun jsString(value: String?): String =
        JSONObject.quote(value.toString())
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")

    fun setupLogin(url: String?, onBoardingInterface: OnBoardingInterface) {
        mWebviewPop?.clearCache(true)
        clearCache(true)

        mUrl = url.toString()
        mOnBoardingInterface = onBoardingInterface

        // Page scripts see the bridge as window.androidJsInterface. It is added before loadUrl
        // because a new interface only becomes visible after the next page load.
        addJavascriptInterface(RTSJavascriptInterface(onBoardingInterface), "androidJsInterface")
        webViewClient = RTSWebViewClient(onBoardingInterface)
        webChromeClient = RTSWebChromeClient()

        // The page loads only once cookie removal has completed.
        CookieManager.getInstance().removeAllCookies {
            // With a null url, nothing is loaded.
            url?.let { it ->
                loadUrl(it)
            }
        }
    }

    fun setFacebookAuthToken(configJson: String?, uuid: String?, authToken: String) {
        Log.d(TAG, "facebook Auth token received")
        // post queues the call on the view's UI thread, where evaluateJavascript must run.
        // configJson is spliced in unquoted, so it must already be a valid JavaScript expression
        // such as a JSON object; only uuid and authToken pass through jsString.
        post {
            this.evaluateJavascript(
                "window.DeviceInterfaceService.setFacebookAuthToken(" +
                        configJson + ", " + jsString(uuid) + ", " + jsString(authToken) + ")", null
            )
        }
    }

    fun setConfigIdentify(configJson: String?, uuid: String?) {
        post {
            this.evaluateJavascript(
                "window.DeviceInterfaceService.setConfigIdentify(" +
                        configJson + ", " + jsString(uuid) + ")", null
            )
        }
    }

    fun setUserData(userConfig: String?, uuid: String?, userData: String?) {
        post {
            // userConfig and userData are inserted as raw JavaScript, like configJson above, while
            // uuid is quoted.
            this.evaluateJavascript(
                "window.DeviceInterfaceService.setUserData(" +
                        userConfig + ", " + jsString(uuid) + ", " + userData + ")", null
            )
        }
    }

    /**
     * Back steps through the WebView history first. Only at the start of history does the caller's
     * fallback run, and a null fallback makes back do nothing.
     */
    fun onDefaultOnBack(defaultOnBack: (() -> Unit)? = null) {
        if (canGoBack()) {
            goBack()
        } else {
            defaultOnBack?.invoke()
        }
    }

    inner class RTSWebViewClient(private val onBoardingInterface: OnBoardingInterface?) :
        WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        }

        /**
         * Fires after each finished page load, so onWebViewReady can be called more than once.
         * Popups get this client with a null interface and report nothing.
         */
        override fun onPageFinished(view: WebView, url: String) {
            onBoardingInterface?.onWebViewReady()
        }

        /**
         * Both overloads only log and defer to the default, which returns false so the WebView
         * loads the URL itself; the String form is used on older API levels.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.d("RTSWebViewClient", "shouldOverrideUrlLoading - url: $url")
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            Log.d("RTSWebViewClient", "shouldOverrideUrlLoading - request: ${request.url}")
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Defers to the default handling, which cancels the load.
            super.onReceivedSslError(view, handler, error)
        }
    }

    inner class RTSWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        // Opens popup windows (e.g. social login) in a separate WebView handed to the onboarding screen
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            val newWebView = WebView(context)
            newWebView.isVerticalScrollBarEnabled = false
            newWebView.isHorizontalScrollBarEnabled = false
            newWebView.webViewClient = RTSWebViewClient(null)
            newWebView.settings.javaScriptEnabled = true
            newWebView.settings.savePassword = false
            newWebView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            mWebviewPop = newWebView
            mOnBoardingInterface.changeWebPopView(newWebView, true)
            (resultMsg!!.obj as WebView.WebViewTransport).webView = mWebviewPop
            resultMsg.sendToTarget()
            return true
        }
    }

    companion object {
        const val TAG = "RTSWebView"
    }
}

/*
 * Hosts the login web view and connects its callbacks to the view model, the Facebook SDK,
 * analytics and navigation. On view creation it initializes the Facebook SDK, empties the
 * activity's fragment back stack, then checks connectivity. Only with a connection does it bind
 * the web view and fetch app strings; otherwise a retry dialog repeats the check. Requests from
 * the RTSWebView are answered by pushing values back into that same view, and a completed login
 * stores branding and moves to the VOD screen. launchUri prefers a native non-browser app for a
 * uri and falls back to a Custom Tab.
 */
package co.quarevio.spectartv.ui.onboarding

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import androidx.navigation.fragment.findNavController
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.AppBranding
import co.quarevio.spectartv.data.model.CloseResponse
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.closeKeyboardIfNeeded
import co.quarevio.spectartv.extensions.getScreenHeight
import co.quarevio.spectartv.extensions.getScreenWidth
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.widgets.OnBoardingInterface
import co.quarevio.spectartv.ui.widgets.RTSWebView
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.showNoConnectionDialog
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnBoardingFragment : BaseFragment<OnBoardingViewModel>(), KoinComponent {
    /**
     * Replaced on every Facebook login request; onActivityResult forwards to whichever instance is
     * current, which is the one last registered with LoginManager.
     */
    var callbackManager: CallbackManager? = null

    private val configRepository: ConfigRepository by inject()

    override val mViewModel: OnBoardingViewModel by viewModel()

    var someActivityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            @Suppress("MagicNumber")
            if (result.resultCode == Activity.RESULT_OK) {
                // The result is not handled.
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The SDK is initialized before the callback manager is created, so the manager is never
        // built against an uninitialized SDK.
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext())
        callbackManager = CallbackManager.Factory.create()

        LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: Login module")

        // Pops every entry so onboarding starts from an empty stack. The inclusive range runs
        // count + 1 times, so 3 entries give 4 calls, and a pop on an already empty stack returns
        // false and changes nothing.
        if (requireActivity().supportFragmentManager.backStackEntryCount > 0) {
            val backStackEntryCount = requireActivity().supportFragmentManager.backStackEntryCount
            for (stackEntryIndex in 0..backStackEntryCount) {
                requireActivity().supportFragmentManager.popBackStackImmediate()
            }
        }

        checkConnectionBeforeOpenUrl()
    }

    private fun checkConnectionBeforeOpenUrl() {
        // Each failed check shows a dialog whose retry re-runs this method, so the loop ends only
        // once a connection is found.
        mViewModel.isNetworkConnectionAvailable { hasConnection ->
            if (hasConnection) {
                bindView()
                mViewModel.fetchAppString()
            } else {
                requireContext().showNoConnectionDialog(configRepository.getSelectedColor()) {
                    checkConnectionBeforeOpenUrl()
                }
            }
        }
    }

    private fun bindView() {
        // The view may already be gone when the connection result arrives, so the safe call leaves
        // the web view unbound in that case.
        val webView = view?.findViewById<RTSWebView>(R.id.webView)
        webView?.setupLogin(
            mViewModel.url,
            object : OnBoardingInterface {
                override fun onUserLogin(closeData: CloseResponse) {
                    // Branding is stored and applied to the toolbar before the view model handles
                    // the login, so it is in place even before navigation.
                    closeData?.loginResponse?.applicationBranding?.let { appBranding ->
                        mViewModel.storeBrandingData(appBranding)
                        updateAppBranding(appBranding)
                    }
                    // The lambda runs when the view model has finished handling the login. The
                    // same event name goes to both Facebook and Firebase, and the keyboard is
                    // closed before leaving the screen.
                    mViewModel.onUserLogin(closeData) {
                        val facebookAppEventsLogger =
                            AppEventsLogger.newLogger(requireActivity())
                        facebookAppEventsLogger.logEvent("didLogin")

                        FirebaseAnalytics.getInstance(requireActivity())
                            .logEvent("didLogin", null)

                        requireActivity().closeKeyboardIfNeeded()
                        findNavController().navigate(OnBoardingFragmentDirections.toVodFragment())
                    }
                }

                override fun onFacebookUserLogin() {
                    FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext())
                    callbackManager = CallbackManager.Factory.create()
                    // The login request is started before the callback is registered. Results only
                    // arrive later through onActivityResult, so the callback is in place by then.
                    LoginManager.getInstance().logInWithReadPermissions(
                        this@OnBoardingFragment,
                        listOf("email")
                    )
                    LoginManager.getInstance().registerCallback(
                        callbackManager,
                        object : FacebookCallback<LoginResult> {
                            override fun onSuccess(loginResult: LoginResult?) {
                                // The token reaches the web view only when it is non-null,
                                // together with the stored config JSON and UUID; cancel and error
                                // leave the web view unchanged.
                                loginResult?.accessToken?.token?.let { token ->
                                    requireView()
                                        .findViewById<RTSWebView>(R.id.webView)
                                        .setFacebookAuthToken(
                                            mViewModel.userConfigJson,
                                            mViewModel.getUUID(),
                                            token
                                        )
                                }
                            }

                            override fun onCancel() {
                            }

                            override fun onError(exception: FacebookException?) {
                            }
                        }
                    )
                }

                override fun onGetConfig() {
                    // Screen height and width go to the view model, and the resulting config and
                    // identifier are pushed into the web view. requireView throws if the view is
                    // destroyed before the callback runs.
                    mViewModel.fetchData(
                        requireActivity().getScreenHeight(),
                        requireActivity().getScreenWidth()
                    ) { userConfig: String?, identifier: String? ->
                        requireView()
                            .findViewById<RTSWebView>(R.id.webView)
                            .setConfigIdentify(userConfig, identifier)
                    }
                }

                override fun onUserData() {
                    requireView().findViewById<RTSWebView>(R.id.webView).setUserData(
                        mViewModel.userConfigJson,
                        mViewModel.getUUID(),
                        mViewModel.getOnBoardingUserData()
                    )
                }

                override fun onSaveSubscriptionUserData(userData: String) {
                    mViewModel.saveUserDataForSubscription(userData)
                }

                override fun onSaveUserData(userData: String) {
                    mViewModel.saveUserData(userData)
                }

                override fun onWebViewReady() {
                    // The black cover hides the web view until the page reports it is ready.
                    view?.findViewById<View>(R.id.blackView)?.hide()
                }

                override fun changeWebPopView(webView: WebView, show: Boolean) {
                    if (show) {
                        // Popup web views are shown by adding them to the container and removed
                        // again using the same instance.
                        requireView().findViewById<FrameLayout>(R.id.container).addView(webView)
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.container)
                            .removeView(webView)
                    }
                }

                override fun clearCache() {
                    requireView().findViewById<RTSWebView>(R.id.webView).clearCache(true)
                }

                override fun onClose() {
                    findNavController().navigateUp()
                }

                override fun onUserDelete() {
                    // Navigates to this screen again through the global action, and its
                    // onViewCreated clears the back stack once more.
                    findNavController().navigate(
                        HomeNavGraphDirections.actionGlobalOnBoardingFragment()
                    )
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding the Facebook callback would never fire. Before onViewCreated the
        // manager is null and the result is ignored.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayout(): Int = R.layout.fragment_onboarding

    override fun hasToolbar(): Boolean = false

    /**
     * The drawer stays locked and no toolbar is shown while onboarding is visible.
     */
    override fun isDrawerMenuLocked(): Boolean = true

    override fun setupView() {
        // This method intentionally left empty.
    }

    /**
     * Back presses are ignored, so the back button cannot leave onboarding.
     */
    override fun onBackPress() {
        // This method intentionally left empty.
    }

    /**
     * A null uri does nothing. The native attempt uses requireContext, while the Custom Tab
     * fallback uses the passed context.
     */
    fun launchUri(context: Context, uri: Uri?) {
        if (uri == null) {
            return
        }

        val launched: Boolean = when {
            // API 30 and later can ask the system to refuse browsers directly; older versions
            // compare package sets instead.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                launchNativeApi30(requireContext(), uri)
            }
            else -> {
                launchNativeBeforeApi30(requireContext(), uri)
            }
        }

        if (!launched) {
            CustomTabsIntent.Builder()
                .build()
                .launchUrl(context, uri)
        }
    }

    fun launchNativeApi30(context: Context, uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes startActivity throw ActivityNotFoundException
        // when only browsers could handle the uri, which becomes a false result.
        intent
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)



        var succeeded = false
        try {
            context.startActivity(intent)
            succeeded = true
        } catch (e: ActivityNotFoundException) {
            // No non-browser app can handle the uri.
        }
        return succeeded
    }

    private fun launchNativeBeforeApi30(context: Context, uri: Uri): Boolean {
        val packageManager: PackageManager = context.packageManager
        // Collects the packages that handle a bare http uri with no host.
        val activitiesExceptBrowsers: Set<String> = packageManager.queryIntentActivities(
            Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(
                    Uri.fromParts(
                        "http", "", null
                    )
                ), 0
        )
            .map { it.activityInfo.packageName }
            .toSet()


        val intent = Intent(Intent.ACTION_VIEW, uri)
            .addCategory(Intent.CATEGORY_BROWSABLE)

        // Removing the generic handlers leaves only apps that answer this uri specifically. For
        // example, if a browser and a video app both match the uri but only the browser matches
        // bare http, the remaining set holds just the video app.
        val specializedActivities: MutableSet<String> = packageManager.queryIntentActivities(intent, 0)
            .map { it.activityInfo.packageName }
            .toMutableSet()
        specializedActivities.removeAll(activitiesExceptBrowsers)

        // An empty set returns false, so launchUri opens a Custom Tab instead.
        if (specializedActivities.isEmpty()) {
            return false
        }

        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }

    /**
     * Assumes the host activity is a MainActivity; the cast fails in any other host or after the
     * fragment is detached.
     */
    private fun updateAppBranding(appBranding: AppBranding?) {
        (activity as MainActivity).updateToolbarImage(appBranding?.appBrandingLogo)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }
}

/*
 * Loads a package overview page in the fragment's web view once the network is reachable, and
 * answers the page's callbacks. setupView sets the toolbar title, then checks the connection. On
 * success, bindView opens the page with an OnBoardingInterface whose methods relay to the view
 * model. Config fetched with the screen size is sent back to the page, and user data comes from
 * view model fields. Closing the page navigates up, and popup web views are added to or removed
 * from the container.
 */
package co.quarevio.spectartv.ui.subscription

import android.webkit.WebView
import androidx.navigation.fragment.findNavController
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.CloseResponse
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.screenHeight
import co.quarevio.spectartv.extensions.screenWidth
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.onboarding.OnBoardingViewModel
import co.quarevio.spectartv.ui.widgets.OnBoardingInterface
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.showNoConnectionDialog
import kotlinx.android.synthetic.main.fragment_subscription_state.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class SubscriptionStateFragment : BaseFragment<OnBoardingViewModel>(), KoinComponent {

    /**
     * Used here only for the selected color of the no-connection dialog.
     */
    private val configRepository: ConfigRepository by inject()
    override val mViewModel: OnBoardingViewModel by viewModel()

    override fun getLayout() = R.layout.fragment_subscription_state
    override fun hasToolbar() = true
    override fun isImageAsToolbarTitle() = false
    override fun getToolbarLeftIcon(): Int? =
        R.drawable.ic_side_menu

    override fun setupView() {
        setToolbarTitle(Localization.getByResName("lbl_package_overview"))
        checkConnectionBeforeOpenUrl()
    }

    /**
     * Retries by recursion: the dialog's callback calls this method again, so the page loads only
     * after a check reports a connection, and each failed check shows a new dialog.
     */
    private fun checkConnectionBeforeOpenUrl() {
        mViewModel.isNetworkConnectionAvailable { isConnected ->
            if (isConnected) bindView()
            else requireContext().showNoConnectionDialog(configRepository.selectedColor) {
                checkConnectionBeforeOpenUrl()
            }
        }
    }

    private fun bindView() {
        webView.setupLogin("https://svod.example/onboarding/package/overview?in_app=true", object : OnBoardingInterface {
            override fun onUserLogin(closeData: CloseResponse) {
                // The completion lambda is empty, so this fragment does nothing further after the
                // view model handles the login.
                mViewModel.onUserLogin(closeData) {
                }
            }

            // fetchData takes the screen height, then the width, and its active flag and config
            // are passed back to the same web view.
            override fun onGetConfig() {
                mViewModel.fetchData(
                    requireActivity().screenHeight,
                    requireActivity().screenWidth
                ) { isActive, config ->
                    webView.setConfigIdentify(isActive, config)
                }
            }

            override fun onUserData() {
                webView.setUserData(
                    mViewModel.userConfigJson,
                    mViewModel.getUUID(),
                    mViewModel.userDataForSubscription
                )
            }

            override fun onFacebookUserLogin() {
            }

            override fun onSaveUserData(userData: String) {
            }

            override fun onSaveSubscriptionUserData(userData: String) {
            }

            override fun onWebViewReady() {
                // Uses ?. so the call does nothing when blackView is absent.
                blackView?.hide()
            }

            override fun onClose() {
                // Closing from the page pops this fragment off the navigation back stack.
                findNavController().navigateUp()
            }

            override fun onUserDelete() {
            }

            // This webView parameter shadows the fragment's webView, so only the popup view is
            // added to or removed from container.
            override fun changeWebPopView(webView: WebView, show: Boolean) {
                if (show) container.addView(webView)
                else container.removeView(webView)
            }

            override fun clearCache() {
                // Passing true also clears the web view's disk cache files, not just the in-memory
                // cache.
                webView.clearCache(true)
            }

        })
    }
}

/*
 * Shows the user settings screen as two tabs, user data and system settings, in a view pager, and
 * loads the user profile through the view model into that pager's adapter. The adapter reports
 * clicks and switch changes back through the SettingsListener methods. Each one either navigates
 * to a detail screen with arguments or calls a view model setter. onViewCreated runs bindView
 * before fetchData, so the adapter exists when the profile callback arrives. The flags
 * languageNeedReset and isDefaultRating carry state from one user action to a later callback.
 */
package co.quarevio.spectartv.ui.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.showDialogWithBranding
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.settings.adapter.SettingsListener
import co.quarevio.spectartv.ui.settings.adapter.SettingsViewPager
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.showNoConnectionDialog
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_settings.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

internal class SettingsFragment : BaseFragment<SettingsViewModel>(), SettingsListener,
    KoinComponent {

    override val mViewModel: SettingsViewModel by viewModel()
    private val configRepository: ConfigRepository by inject()

    override fun isImageAsToolbarTitle(): Boolean =
        false

    /**
     * Set by onLanguageClick and consumed by the next fetchData profile callback, which clears it
     * after triggering the reloads.
     */
    private var languageNeedReset = false
    /**
     * Set when parental control is switched on, so that the next onRatingClick opens the rating
     * screen with "18+" instead of the clicked rating, then cleared.
     */
    private var isDefaultRating = false
    /**
     * Stays null until bindView creates it; fetchData uses a safe call, so a profile arriving
     * without an adapter is not displayed.
     */
    private var settingsAdapter: SettingsViewPager? = null
    /**
     * Passed to the activate-device screen, and recomputed on each profile fetch.
     */
    private var maxDeviceNumberReached = false

    override fun getLayout(): Int {
        return R.layout.fragment_settings
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun getToolbarLeftIcon(): Int? {
        return R.drawable.ic_side_menu
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: Settings")
        setToolbarTitle(Localization.getByResName("tool_user"))
        bindView()
        fetchData()
    }

    fun fetchData() {
        mViewModel.fetchUserProfile {
            settingsAdapter?.notifyDataChanged(it)
            // Only exact equality counts: with maxAllowedDevices 5 and activeDevices 5 this is
            // true, and with 4 active it is false.
            maxDeviceNumberReached = it.maxAllowedDevices == it.activeDevices
            // After a language change, reload the EPG and the side menu
            if (languageNeedReset) {
                mViewModel.fetchEpgDailyDump()
                mViewModel.fetchSideMenu { userSideMenu ->
                    (activity as MainActivity).updateSideMenu(
                        userSideMenu,
                        true
                    )
                }
                languageNeedReset = false
            }
        }
    }

    override fun setupView() {
        initObservers()
    }

    private fun initObservers() {
        // The retry action of the no-connection dialog reruns fetchData, so a failed profile load
        // can be retried without leaving the screen.
        mViewModel.errorConnectionMessage.observe(viewLifecycleOwner) {
            requireContext().showNoConnectionDialog(
                configRepository.selectedColor
            ) {
                fetchData()
            }
        }

        mViewModel.viewEvent.observe(viewLifecycleOwner) { event ->
            when (event) {
                is SettingsEvent.Loading -> showOrHideLoading(event.isLoading)
                else -> {}
            }
        }
    }

    /**
     * The progress bar and the settings content are shown alternately, so the tabs are hidden for
     * as long as a Loading(true) event is in effect.
     */
    private fun showOrHideLoading(isLoading: Boolean) {
        if (isLoading) {
            progressBar.startProgress()
            settingsHolder.hide()
        } else {
            progressBar.stopProgress()
            settingsHolder.show()
        }
    }

    private fun bindView() {
        progressBar.changeColor(
            configRepository.loaderColor
        )

        tabLayout.setSelectedTabIndicatorColor(
            configRepository.selectedColor
        )

        // The guard means the adapter and the tab mediator are created only while settingsAdapter
        // is still null.
        if (settingsAdapter == null) {
            settingsAdapter = SettingsViewPager(settingsListener = this)
            viewPager.adapter = settingsAdapter

            // Only positions 0 and 1 get a title; any other page position would be left with an
            // empty tab label.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                when (position) {
                    0 -> {
                        tab.text = Localization.getByResName("lbl_user_data")
                    }
                    1 -> {
                        tab.text = Localization.getByResName("lbl_system_settings")
                    }
                }
            }.attach()
        }
    }

    override fun onActiveDeviceClick() {
        findNavController().navigate(SettingsFragmentDirections.toActiveDevice())
    }

    override fun onSmartTvActivation() {
        findNavController().navigate(
            SettingsFragmentDirections.toActivateDevice(
                maxDeviceNumberReached
            )
        )
    }

    override fun onCaptionLanguageClick(captionLanguage: String) {
        findNavController().navigate(
            SettingsFragmentDirections.toCaptionLanguageFragment(
                captionLanguage
            )
        )
    }

    override fun onAudioLanguageClick(audioLanguage: String) {
        findNavController().navigate(
            SettingsFragmentDirections.toAudioLanguageFragment(
                audioLanguage
            )
        )
    }

    override fun parentalControlSwitch(isEnabled: Boolean) {
        if (isEnabled) {
            isDefaultRating = true
            // Enabling sets the top rating "18+" and passes an empty completion callback.
            mViewModel.setNewRating("18+") {
            }
        } else {
            mViewModel.resetParentalRating()
        }
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Set parental control to $isEnabled")
    }

    override fun onRatingClick(clickedRating: String) {
        var rating = clickedRating
        // A rating click right after enabling parental control ignores clickedRating; for example,
        // a click on "12+" still opens the rating screen with "18+".
        if (isDefaultRating) {
            isDefaultRating = false
            rating = "18+"
        }
        val parentalControlList = mViewModel.parentalControlList
        val pinCode = mViewModel.userProfile?.pinCode

        // If the parental control list or the profile's PIN code is not loaded yet, the click is
        // silently dropped.
        if (parentalControlList != null && pinCode != null) {
            findNavController().navigate(
                SettingsFragmentDirections.toRatingFragment(
                    parentalControlList, pinCode, rating
                )
            )
        }
    }

    override fun onUseMobileDataSwitch(isMobileData: Boolean) {
        // Enabling mobile data waits for the OK button in the warning dialog, and a dialog
        // dismissed another way changes nothing. Disabling it is applied at once.
        if (isMobileData) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(Localization.getByResName("lbl_use_3g"))
            builder.setMessage(Localization.getByResName("lbl_3g_warning"))
            builder.setPositiveButton(Localization.getByResName("lbl_popup_confirm_btn_ok")) { _, _ ->
                mViewModel.setUseMobileNetwork(isMobileData)
            }
            builder.showDialogWithBranding(
                configRepository.selectedColor
            )
        } else {
            mViewModel.setUseMobileNetwork(isMobileData)
        }
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Set mobile data to $isMobileData")
    }

    override fun onNotificationSwitch(isEnabled: Boolean) {
        mViewModel.setNotificationSettings(isEnabled)
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Set push notification to $isEnabled")
    }

    override fun onLanguageClick(clickedLanguage: String) {
        // Set before navigating away, so that fetchData, which runs again when this screen's view
        // is recreated, reloads the EPG dump and the side menu in the new language.
        languageNeedReset = true
        findNavController().navigate(SettingsFragmentDirections.toLanguageFragment(clickedLanguage))
    }

    override fun onStart() {
        (requireActivity() as MainActivity).disableWindowInset()
        super.onStart()
    }

}

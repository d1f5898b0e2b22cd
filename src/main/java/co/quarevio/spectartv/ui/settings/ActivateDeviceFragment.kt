/*
 * Lets the user type a code and activate a device through SettingsViewModel, showing every outcome
 * in a dialog tinted with the configured selected color. A click checks the input in order: an
 * empty field shows an error, the maxAllowed navigation argument blocks activation, and otherwise
 * the view model is called with a success callback. Observers registered in setupView handle
 * connection errors by offering a retry of the same call, and handle other errors by logging and
 * showing the message. The blocking and success dialogs can only be closed with their button,
 * which navigates back.
 */
package co.quarevio.spectartv.ui.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.fragment.navArgs

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.showDialogWithBranding
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.LoggerUtil.LOG
import co.quarevio.spectartv.utils.showNoConnectionDialog

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class ActivateDeviceFragment : BaseFragment<SettingsViewModel>(), KoinComponent {
    override fun getToolbarLeftIcon() = R.drawable.ic_back

    override fun isImageAsToolbarTitle() = false

    override fun hasToolbar() = true

    override fun isDrawerMenuLocked() = true

    override val mViewModel by viewModel<SettingsViewModel>()

    private val configRepository: ConfigRepository by inject()

    /**
     * Only maxAllowed is read from these arguments, and when it is true it stops every activation
     * attempt, including retries after a connection error.
     */
    private val args: ActivateDeviceFragmentArgs by navArgs()
    override fun onLeftToolbarIconClick() {
        onBackPress()
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed and
     * registered again with each new view.
     */
    override fun setupView() {
        initObservers()
        setToolbarTitle(Localization.getByResName("lbl_smart_tv_activation"))
        requireView().findViewById<TextView>(R.id.activeDeviceTitle).text =
            Localization.getByResName("lbl_activate_description")
       requireView().findViewById<TextView>(R.id.activeDeviceButton).text =
            Localization.getByResName("lbl_activate_password")

        requireView().findViewById<View>(R.id.activeDeviceButton)
            .setOnSafeClickListener {
                // The typed code goes to the debug log before any check, so empty attempts are
                // logged too.
                LoggerUtil().log(
                    LOG.DEBUG, "Event: Activating device with code " + requireView().findViewById<EditText>(
                        R.id.activeDeviceNumber
                    ).text
                )
                // The empty check comes first, so with no code typed the user sees the
                // missing-code error even when activation is not allowed.
                if (requireView().findViewById<EditText>(R.id.activeDeviceNumber).length() == 0)
                    showNoTypeCodeDialog()
                else if (args.maxAllowed)
                    showMaxAllowedDialog()
                else
                    mViewModel.activateDevice(requireView().findViewById<EditText>(R.id.activeDeviceNumber).text.toString()) {
                        onDeviceActivated()
                    }
            }

    }

    override fun getLayout(): Int {
        return R.layout.fragment_activate_device
    }
    /**
     * The action bar home item behaves like the toolbar back icon, and other items get the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPress()
            true
        } else
            super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        LoggerUtil().log(LOG.INFO, "Screen view: Device activation")
        // The button background and icon use the same configured color as the dialogs, and they
        // are set only after super.onViewCreated has run.
        val color = configRepository.getSelectedColor()
        requireView().findViewById<TextView>(R.id.activeDeviceButton).background.setTint(color)
        requireView().findViewById<ImageView>(R.id.smartTvActivationIcon)
            .setColorFilter(configRepository.getSelectedColor())
    }

    /**
     * A cancelable dialog whose close button does nothing, leaving the user on the screen to type
     * a code.
     */
    private fun showNoTypeCodeDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(Localization.getByResName("lbl_error"))
        builder.setMessage(Localization.getByResName("lbl_activate_description"))
        builder.setPositiveButton(Localization.getByResName("lbl_close")) { _, _ ->

        }
        builder.showDialogWithBranding(configRepository.getSelectedColor())
    }

    /**
     * Non-cancelable, so neither back nor an outside touch dismisses it, and closing it leaves the
     * screen because activation is not possible here.
     */
    private fun showMaxAllowedDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(false)
        builder.setTitle(Localization.getByResName("lbl_smart_tv_activation"))
        builder.setMessage("Nije dozvoljeno aktivirati više uređaja!")
        builder.setPositiveButton(Localization.getByResName("lbl_close")) { _, _ ->
            onBackPress()
        }
        builder.showDialogWithBranding(configRepository.getSelectedColor())
    }

    /**
     * Success dialog; like the limit dialog it cannot be cancelled, and closing it navigates back.
     */
    private fun onDeviceActivated() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(false)
        builder.setTitle(Localization.getByResName("lbl_smart_tv_activation"))
        builder.setMessage(Localization.getByResName("lbl_success"))
        builder.setPositiveButton(Localization.getByResName("lbl_close")) { _, _ ->
            onBackPress()
        }
        builder.showDialogWithBranding(configRepository.getSelectedColor())

    }

    /**
     * with(mViewModel) makes errorConnectionMessage and errorMessage resolve to the view model's
     * streams.
     */
    private fun initObservers() = with(mViewModel) {
        errorConnectionMessage.observe(viewLifecycleOwner) {
            requireContext().showNoConnectionDialog(configRepository.getSelectedColor()) {
                // The retry repeats the maxAllowed check and the activation call but not the
                // empty-field check, sending whatever text the field holds at that moment.
                if (args.maxAllowed) showMaxAllowedDialog()
                else
                    mViewModel.activateDevice(requireView().findViewById<EditText>(R.id.activeDeviceNumber).text.toString()) {
                        onDeviceActivated()
                    }
            }
        }


        // Logs the entered code together with the error text, then shows that text in a cancelable
        // dialog whose close button keeps the user on the screen to try again.
        errorMessage.observe(viewLifecycleOwner) {
            LoggerUtil().log(
                LOG.ERROR,
                "Failed to activate device - ${requireView().findViewById<EditText>(R.id.activeDeviceNumber).text} - $it"
            )
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(Localization.getByResName("lbl_error"))
            builder.setMessage(it)
            builder.setPositiveButton(Localization.getByResName("lbl_close")) { _, _ ->
            }
            builder.showDialogWithBranding(configRepository.getSelectedColor())
        }
    }
}

/*
 * Lists the active device installations and lets the user remove any device other than the one in
 * use. setupView registers the connection-error observer, builds the list with its adapter, then
 * loads the data through the view model. The adapter's delete callback leads to a confirmation
 * dialog, and the row is dropped from the adapter only after the view model runs its completion
 * callback. On a connection error, a dialog in the selected colour appears and its retry loads the
 * list again.
 */
package co.quarevio.spectartv.ui.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.DeviceInstallation
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.showDialogWithBranding
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.settings.adapter.ActiveDeviceAdapter
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.showNoConnectionDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

class ActiveDeviceFragment : BaseFragment<SettingsViewModel>(), KoinComponent {

    override val mViewModel: SettingsViewModel by viewModel()
    private val configRepository by inject<ConfigRepository>()

    /**
     * Stays null until setupView creates it, so callbacks reach it with safe calls and do nothing
     * before then.
     */
    private var activeDeviceAdapter : ActiveDeviceAdapter? = null

    override fun getLayout() = R.layout.fragment_active_device
    override fun hasToolbar() = true
    override fun isImageAsToolbarTitle() = false
    override fun isDrawerMenuLocked() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerUtil().log(LoggerUtil.LOG.INFO, "Screen view: Active devices")
    }

    override fun setupView() {
        setToolbarTitle(Localization.getByResName("lbl_active_devices"))

        // Bound to viewLifecycleOwner, so the error dialog is only shown while this fragment's
        // view exists.
        initObservers()

        requireView().findViewById<RecyclerView>(R.id.activeDeviceList).apply {
            layoutManager = LinearLayoutManager(requireContext())

            activeDeviceAdapter = ActiveDeviceAdapter(
                deviceDeleteListener = { device ->
                    removeDevice(device)
                }
            )

            adapter = activeDeviceAdapter
        }

        fetchData()
    }

    override fun getToolbarLeftIcon() = R.drawable.ic_back

    override fun onLeftToolbarIconClick() {
        onBackPress()
    }

    private fun fetchData() {
        mViewModel.fetchDeviceList {
            // The current device's UUID is passed with the list so the adapter has it together
            // with the rows.
            activeDeviceAdapter?.notifyDataChanged(it, mViewModel.currentDeviceUuid)
        }
    }

    private fun initObservers() {
        mViewModel.errorConnectionMessage.observe(viewLifecycleOwner) {
            requireContext().showNoConnectionDialog(configRepository.getSelectedColor()) {
                fetchData()
            }
        }
    }

    private fun removeDevice(device: DeviceInstallation) {
        // A device with no id cannot be sent to the view model for deletion, so the tap is
        // ignored.
        val deviceId = device.id ?: return

        // The device currently in use cannot be removed
        if (device.uuid != mViewModel.currentDeviceUuid) {
            // If the tapped device's uuid matches currentDeviceUuid, no dialog appears and no
            // request is made.
            LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Delete active device")
            AlertDialog.Builder(requireContext()).apply {
                setTitle(Localization.getByResName("lbl_active_devices"))
                setMessage(Localization.getByResName("active_devices_confirmation"))
                setPositiveButton(Localization.getByResName("lbl_popup_confirm_btn_ok")) { _, _ ->
                    mViewModel.removeDevice(deviceId) {
                        activeDeviceAdapter?.removeItem(device)
                    }
                }
                // An empty handler, so Cancel just closes the dialog.
                setNegativeButton(Localization.getByResName("lbl_popup_confirm_btn_cancel")) { _, _ -> }
                showDialogWithBranding(configRepository.getSelectedColor())
            }
        }
    }

    /**
     * The home item navigates up the nav graph. Every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            findNavController().navigateUp()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}

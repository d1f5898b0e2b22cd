/*
 * Binds a user profile to a settings row: it fills localized labels and profile values, sends
 * clicks on the device, activation and rating rows to an optional SettingsListener, and drives a
 * parental-control switch behind a PIN check. bindView stores the profile and listener in fields
 * that the switch holder's click handler reads later, so bindView must run before any toggle. Taps
 * on the switch holder open PinCheckDialog. Only a correct PIN flips the switch, shows or hides
 * the rating row and notifies the listener. The two repositories are supplied lazily by Koin
 * through inject().
 */
package co.quarevio.spectartv.ui.settings.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.data.model.getCountry
import co.quarevio.spectartv.data.model.getParentalControlList
import co.quarevio.spectartv.data.model.getUserPackageName
import co.quarevio.spectartv.data.model.isParentControlEnabled
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.setSwitchColor
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.ui.dialog.PinCheckDialog
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LoggerUtil
import org.koin.core.KoinComponent
import org.koin.core.inject

class UserSettingsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), KoinComponent {

    /**
     * Kept so the switch click handler and the PIN dialog can read the pin code after bindView
     * returns.
     */
    private var userProfile: UserProfile? = null

    private val userRepository: UserRepository by inject()

    private val configRepository: ConfigRepository by inject()

    /**
     * Read by the switch handler when the PIN succeeds, so it always holds the listener from the
     * latest bindView call.
     */
    private var settingsListener: SettingsListener? = null

    /**
     * When userProfile is null, both fields are still overwritten to null but no view is touched,
     * so a recycled holder keeps the text and click handlers from its previous binding.
     */
    fun bindView(userProfile: UserProfile?, settingsListener: SettingsListener? = null){
        this.userProfile = userProfile
        this.settingsListener = settingsListener

        if(userProfile != null) {
            with(itemView) {
                findViewById<TextView>(R.id.userNameLabel).text =
                    Localization.getByResName("lbl_name")
                findViewById<TextView>(R.id.emailLabel).text =
                    Localization.getByResName("lbl_email")
                findViewById<TextView>(R.id.userPackageLabel).text =
                    Localization.getByResName("lbl_subscriber_packages")
                findViewById<TextView>(R.id.dateOfBirthLabel).text =
                    Localization.getByResName("lbl_register_birthday")
                findViewById<TextView>(R.id.genderLabel).text =
                    Localization.getByResName("lbl_gender")
                findViewById<TextView>(R.id.countryLabel).text =
                    Localization.getByResName("lbl_profile_country")
                findViewById<TextView>(R.id.maxNumOfDeviceLabel).text =
                    Localization.getByResName("lbl_max_devices")
                findViewById<TextView>(R.id.smartTvActivation).text =
                    Localization.getByResName("lbl_smart_tv_activation")
                findViewById<TextView>(R.id.parentalControlSwitchLabel).text =
                    Localization.getByResName("lbl_parental_control")
                findViewById<TextView>(R.id.subIdLabel).text =
                    Localization.getByResName("lbl_subscriber_id")

                findViewById<TextView>(R.id.userName).text =
                    "${userProfile.firstName} ${userProfile.lastName}"

                // A null subscriber id, a null or blank email, or a null country leaves the
                // matching view's current text unchanged rather than clearing it.
                if(userProfile.subscriberId != null){
                    findViewById<TextView>(R.id.subId).text = userProfile.subscriberId
                }

                if(userProfile.email != null && !userProfile.email!!.isBlank()){
                    findViewById<TextView>(R.id.email).text = userProfile.email!!
                }

                userProfile.getCountry()?.let {
                    findViewById<TextView>(R.id.country).text = it
                }

                findViewById<TextView>(R.id.maxNumOfDevice).text = userProfile.maxAllowedDevices
                findViewById<TextView>(R.id.activeDevice).text =
                    "${Localization.getByResName("lbl_active_devices")} (${userProfile.activeDevices})"
                findViewById<ConstraintLayout>(R.id.activeDeviceListHolder).setOnSafeClickListener {
                    settingsListener?.onActiveDeviceClick()
                }
                findViewById<ConstraintLayout>(R.id.activateDeviceHolder).setOnSafeClickListener {
                    settingsListener?.onSmartTvActivation()
                }

                findViewById<TextView>(R.id.ratingText).text =
                    "${Localization.getByResName("lbl_rating")} (${userProfile.rating})"

                // The switch state and the rating row follow isParentControlEnabled(). The row is
                // only hidden here, so when control is enabled its existing visibility is left as
                // it is.
                findViewById<SwitchCompat>(R.id.parentalControlSwitch).isChecked =
                    userProfile.isParentControlEnabled()
                if(!userProfile.isParentControlEnabled()){
                    findViewById<ConstraintLayout>(R.id.ratingHolder).hide()
                }

                setupParentControlSwitch()
                findViewById<ConstraintLayout>(R.id.ratingHolder).setOnSafeClickListener {
                    // A profile with no rating reports "18+" to the listener.
                    settingsListener?.onRatingClick(userProfile.rating ?: "18+")
                }

                // The checked and unchecked colours come from the configuration repository on
                // every bind.
                findViewById<SwitchCompat>(R.id.parentalControlSwitch)
                    .setSwitchColor(configRepository.getSelectedColor(), configRepository.getInActiveColor())

                // Shows "-" when getUserPackageName() returns null.
                findViewById<TextView>(R.id.userPackage).text =
                    userProfile.getUserPackageName() ?: "-"
            }
        }
    }

    // The switch itself is not clickable; toggling goes through the holder and a PIN check.
    private fun setupParentControlSwitch(){
        itemView.findViewById<SwitchCompat>(R.id.parentalControlSwitch).isClickable = false
        itemView.findViewById<ConstraintLayout>(R.id.parentalControlSwitchHolder).setOnClickListener {
            // The current checked state sets the direction. Unchecked means enabling, so true is
            // passed and a correct PIN checks the switch. Checked means disabling, so false is
            // passed.
            if(!itemView.findViewById<SwitchCompat>(R.id.parentalControlSwitch).isChecked){
                checkPinBefore(this.userProfile?.pinCode, true) {
                    itemView.findViewById<ConstraintLayout>(R.id.ratingHolder).show()
                    itemView.findViewById<TextView>(R.id.ratingText).text =
                        "${Localization.getByResName("lbl_rating")} (${userRepository.getUserConfigData().getParentalControlList()?.last()})"
                    settingsListener?.parentalControlSwitch(true)
                }
            }else{
                checkPinBefore(this.userProfile?.pinCode, false) {
                    itemView.findViewById<ConstraintLayout>(R.id.ratingHolder).hide()
                    settingsListener?.parentalControlSwitch(false)
                }
            }
        }
    }

    /**
     * Builds a new dialog for each tap and hands it the expected pin code. On success it sets the
     * switch to defaultClick before running callBack, so the listener sees the switch already
     * updated. On failure it shows a snackbar and calls setupParentControlSwitch again, which
     * replaces the holder's click listener with a fresh one. The switch stays as it was.
     */
    private fun checkPinBefore(pinCode: String?, defaultClick: Boolean, callBack: () -> Unit){
        LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: Show PIN popup")
        val pinDialog = PinCheckDialog(itemView.context).also {
            it.setParentalPin(pinCode)
            it.onSuccess {
                LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: correct PIN")
                // Setting isChecked in code is what moves the switch, because the switch itself
                // does not take taps.
                itemView.findViewById<SwitchCompat>(R.id.parentalControlSwitch).isChecked = defaultClick
                callBack.invoke()
            }
            it.onFailure {
                itemView.showSnackbar(Localization.getByResName("lbl_parental_control_wrong_pin"))
                LoggerUtil().log(LoggerUtil.LOG.DEBUG, "Event: wrong PIN!")
                setupParentControlSwitch()
            }
        }
        pinDialog.create().show()
    }
}

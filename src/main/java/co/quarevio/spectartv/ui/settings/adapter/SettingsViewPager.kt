/*
 * Adapter with two fixed pages: position 0 is the user settings page and every other position is
 * the system settings page. getItemViewType maps each position to USER_VIEW or SYSTEM_VIEW, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder gives both holders the same
 * userProfile and settingsListener. notifyDataChanged swaps in a new profile and rebinds both
 * pages.
 */
package co.quarevio.spectartv.ui.settings.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.UserProfile
import co.quarevio.spectartv.extensions.inflate

class SettingsViewPager(
    private var userProfile: UserProfile? = null,
    private var settingsListener: SettingsListener? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val USER_VIEW = 1
        const val SYSTEM_VIEW = 2
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than USER_VIEW falls through to the system page.
        return if (viewType == USER_VIEW) {
            UserSettingsViewHolder(
                parent.inflate(R.layout.user_settings_layout)
            )
        } else {
            SystemSettingsViewHolder(
                parent.inflate(R.layout.system_settings_layout)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Dispatch is by holder class rather than by position, so each holder receives the same
        // profile through its own bindView.
        when (holder) {
            is UserSettingsViewHolder -> {
                holder.bindView(
                    userProfile = userProfile,
                    settingsListener = settingsListener
                )
            }
            is SystemSettingsViewHolder -> {
                holder.bindView(
                    item = userProfile,
                    settingsListener = settingsListener
                )
            }
        }

    }

    fun notifyDataChanged(userProfile: UserProfile?) {
        this.userProfile = userProfile
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The count stays at 2 even when userProfile is null, so both pages are created and bound
        // with a null profile until notifyDataChanged supplies one.
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> USER_VIEW
            else -> SYSTEM_VIEW
        }
    }
}

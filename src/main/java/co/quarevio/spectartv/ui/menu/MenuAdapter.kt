/*
 * Lists side-menu entries and highlights one selected position. Each bind resets a row to its
 * plain style and then applies the selected colours and bold text to the selected position, so a
 * full rebind after a click moves the highlight. Clicks, notifyDataChanged and resetClickItem set
 * the selection index, and clicks also report the chosen entry through the callback.
 */
package co.quarevio.spectartv.ui.menu

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.data.model.getSideMenuRoute
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.utils.IconHelper
import kotlin.LazyThreadSafetyMode
import org.koin.core.KoinComponent
import org.koin.core.get

class MenuAdapter(
    private var sideMenuItems: List<UserSideMenu>? = null,
    private val selectedItem: ((UserSideMenu) -> Unit)? = null,
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    /**
     * Index of the highlighted row; 0, the first entry, by default.
     */
    private var currentClickedItem = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val views = LayoutInflater.from(parent.context)
            .inflate(R.layout.side_menu_layout, parent, false)
        return MenuViewHolder(views)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val sideMenu = sideMenuItems?.get(position) ?: return

        holder.bindView(sideMenu)
        if (position == currentClickedItem) {
            holder.setItemClicked()
        }

        // The last row is handled as the logout entry.
        if (position == sideMenuItems?.size?.minus(1)) {
            holder.setLogoutItem()
        }

        holder.itemView.setOnSafeClickListener {
            // The position captured at bind time becomes the selection, and the full rebind then
            // clears the old highlight.
            currentClickedItem = position
            selectedItem?.invoke(sideMenu)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = sideMenuItems?.size ?: 0

    fun notifyDataChanged(
        clickedItem: Int,
        sideMenuItems: List<UserSideMenu>,
        forceUpdate: Boolean
    ) {
        // Once a list is set, later calls change nothing unless forceUpdate is true, and
        // clickedItem is ignored along with the list.
        if (this.sideMenuItems == null || forceUpdate) {
            currentClickedItem = clickedItem
            this.sideMenuItems = sideMenuItems
            notifyDataSetChanged()
        }
    }

    fun resetClickItem() {
        currentClickedItem = 0
        notifyDataSetChanged()
    }

    class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent {
        /**
         * Resolved from Koin on first use without synchronization; holders are bound on the main
         * thread.
         */
        private val configRepository: ConfigRepository by lazy(LazyThreadSafetyMode.NONE) {
            get()
        }

        /**
         * Resets every styled property because holders are recycled; otherwise a row that was
         * selected earlier would keep its accent colour and bold text.
         */
        fun bindView(sideMenu: UserSideMenu) {
            itemView.findViewById<TextView>(R.id.itemName)
                .setTextColor(configRepository.getInActiveColor())
            itemView.findViewById<TextView>(R.id.itemName).setTypeface(null, Typeface.NORMAL)
            itemView.findViewById<TextView>(R.id.itemName).text = sideMenu.title
            itemView.findViewById<TextView>(R.id.itemIcon).text =
                IconHelper().getIcon(itemView.context, sideMenu.uriid?.getSideMenuRoute()?.icon)
            itemView.findViewById<View>(R.id.itemClickedView).hide()
        }

        /**
         * Must run after bindView, which would undo these styles.
         */
        fun setItemClicked() {
            itemView.findViewById<View>(R.id.itemClickedView).show()
            itemView.findViewById<View>(R.id.itemClickedView)
                .setBackgroundColor(configRepository.getSelectedColor())
            itemView.findViewById<TextView>(R.id.itemName)
                .setTextColor(configRepository.getAccentColor())
            itemView.findViewById<TextView>(R.id.itemName).setTypeface(null, Typeface.BOLD)
        }

        fun setLogoutItem() {
        }
    }
}

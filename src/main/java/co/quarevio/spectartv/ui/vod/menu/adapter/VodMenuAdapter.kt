/*
 * Shows VOD categories as a menu where each row shows either the category name or a
 * parental-control label, depending on a lock check. The adapter binds each category to its holder
 * and wraps the outer click listener, so the listener receives the category plus the lock state
 * reported at bind time. notifyDataChanged swaps in a copy of the new list and redraws all rows.
 */
package co.quarevio.spectartv.ui.vod.menu.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodCategory
import co.quarevio.spectartv.extensions.inflate
import co.quarevio.spectartv.extensions.size
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LockVideoUtil

class VodMenuAdapter(
    private var menuList: List<VodCategory>? = null,
    private val clickListener: ((VodCategory, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<VodMenuAdapter.VodMenuViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodMenuViewHolder =
        VodMenuViewHolder(parent.inflate(R.layout.vod_menu_item_layout))

    override fun onBindViewHolder(holder: VodMenuViewHolder, position: Int) {
        menuList?.let { list ->
            val vodCategories = list[position]
            // The lambda captures this row's category, so a click passes that category and its
            // bound lock state on; with a null clickListener the click does nothing.
            holder.bindView(vodCategories) { isLocked -> clickListener?.invoke(vodCategories, isLocked) }
        }
    }

    override fun getItemCount(): Int = menuList.size()

    fun notifyDataChanged(menuList: List<VodCategory>?) {
        // Copying means later changes to the caller's list do not alter what the adapter shows; a
        // null argument leaves the adapter with no list.
        this.menuList = menuList?.toMutableList()
        notifyDataSetChanged()
    }

    class VodMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(vodCategories: VodCategory, clickCallback: (Boolean) -> Unit) {
            // A null isAdult counts as not adult; the callback sets the text, icon and click
            // behavior from the lock result.
            LockVideoUtil().checkIfLocked(isAdult = vodCategories.isAdult ?: false, callBack = { isLocked ->
                if (isLocked) {
                    itemView.findViewById<TextView>(R.id.menuText).text = Localization.getByResName("lbl_parental_control")
                    // Locked adult categories get the adult icon, and any other locked category
                    // gets the lock icon.
                    if (vodCategories.isAdult == true) itemView.findViewById<TextView>(R.id.menuText).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_adult, 0, 0, 0)
                    else itemView.findViewById<TextView>(R.id.menuText).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock,0,0,0)
                }
                else {
                    itemView.findViewById<TextView>(R.id.menuText).text = vodCategories.name
                    // Clears an icon left from an earlier locked binding, since holders are
                    // recycled.
                    itemView.findViewById<TextView>(R.id.menuText).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }
                itemView.setOnClickListener { clickCallback(isLocked) }
            })
        }
    }
}

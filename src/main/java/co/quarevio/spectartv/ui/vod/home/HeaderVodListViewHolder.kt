/*
 * Binds a header row whose videos are shown as swipeable pages in a ViewPager2, with a TabLayout
 * linked to the pager as a tab strip that follows the current page. Page clicks go through the
 * adapter callback to the catalog listener, along with the autoplay flag. The mediator is kept
 * between binds, so a recycled holder can drop its old link before making a new one.
 */
package co.quarevio.spectartv.ui.vod.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.ui.vod.adapter.VodCatalogClickListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.koin.core.KoinComponent
import org.koin.core.inject

internal class HeaderVodListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), KoinComponent {

    /**
     * Resolved lazily from Koin the first time the selected colour is read.
     */
    private val configRepository: ConfigRepository by inject()

    /**
     * Kept as a field so the next bind can detach the mediator this bind attached.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    fun bindView(vodVideoListing: VodRowData, clickListener: VodCatalogClickListener?) {
        val viewPager: ViewPager2 = itemView.findViewById(R.id.vodList)
        viewPager.adapter = HeaderVodViewPagerAdapter(vodVideoListing.videoList) { vodVideo, shouldAutoPlay ->
            clickListener?.onVideoClicked(vodVideo, shouldAutoPlay)
        }

        // A rebound holder would otherwise leave the earlier mediator's callbacks registered on
        // the same pager and tabs.
        tabLayoutMediator?.detach()
        // The empty configure lambda leaves every tab without text or icon; attach creates one tab
        // per adapter item.
        tabLayoutMediator = TabLayoutMediator(itemView.findViewById(R.id.vodTabLayout), viewPager) { _, _ -> }
        tabLayoutMediator?.attach()

        // Keeps up to four pages on each side of the current page created, so short swipes do not
        // rebind them.
        viewPager.offscreenPageLimit = 4

        itemView.findViewById<TabLayout>(R.id.vodTabLayout).setSelectedTabIndicatorColor(configRepository.getSelectedColor())
    }
}

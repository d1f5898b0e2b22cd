/*
 * Binds one catalog row: a title, a "show all" button and a horizontal nested list of videos. The
 * init block gives the nested list a horizontal LinearLayoutManager. On the first bindView, an
 * adapter is chosen from the Config flags and attached: a MovieMix adapter when isMoviemix or
 * isRTSSVOD is set, otherwise a VodVideoAdapter tied to this holder's view type. Every bind then
 * pushes the click listener and the row's videos into that adapter, updates the title and button,
 * and hands the nested list the caller's RecycledViewPool. Koin injects ConfigRepository, which
 * supplies the button's text color.
 */
package co.quarevio.spectartv.ui.vod.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VodRowData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.Localization

import org.koin.core.KoinComponent
import org.koin.core.inject

class VodCatalogViewHolder (view: View) : RecyclerView.ViewHolder(view), KoinComponent {

    /**
     * Replaced on every bind and read again to decide whether the "show all" button is visible.
     */
    private var mVideoList: List<VodRowItem>? = null
    /**
     * Resolved lazily by Koin on first use, which is the getSelectedColor call in bindView.
     */
    private val configRepository: ConfigRepository by inject()
    private lateinit var childAdapter: BaseVodRowItemAdapter
    private lateinit var vodLayoutManager :LinearLayoutManager

    init {
        val mRecyclerViewVideos = view.findViewById<RecyclerView>(R.id.videoList)
        vodLayoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        // When the outer list prefetches this row, five child items are laid out ahead of time
        // instead of the default.
        vodLayoutManager.initialPrefetchItemCount = 5
        mRecyclerViewVideos.layoutManager = vodLayoutManager
    }

    fun bindView(
        vodVideoListing: VodRowData,
        clickListener: VodCatalogClickListener?,
        viewPool: RecyclerView.RecycledViewPool
    ) {
        // The child adapter is built once per holder with no list, on the first bind when the view
        // type is known. Each bindView then swaps in that row's data rather than creating a new adapter.
        if (!::childAdapter.isInitialized) {
            // The adapter is created once, so VodVideoAdapter keeps the view type of the bind that
            // created it and uses that type for every child item.
            childAdapter = getVodAdapter(null, itemViewType)
            itemView.findViewById<RecyclerView>(R.id.videoList).adapter = childAdapter
        }
        mVideoList = vodVideoListing.videoList
        // The adapter was built without a listener, so clicks are connected here, and again on
        // every bind.
        childAdapter.setClickListener(clickListener)
        itemView.findViewById<RecyclerView>(R.id.videoList).run {
            // toMutableList hands the adapter its own copy of the row's list, and a null list is
            // passed on as null.
            childAdapter.notifyDataChange(mVideoList?.toMutableList())
        }

        itemView.findViewById<TextView>(R.id.title).run {
            text = vodVideoListing.vodTitle
        }

        itemView.findViewById<TextView>(R.id.showAllButton).run {
            text = Localization.getByResName("lbl_epg_prg_updown")
            // The lambda captures this bind's row, so a tap reports the row currently shown.
            setOnClickListener { clickListener?.onShowAll(vodVideoListing) }
            setTextColor(configRepository.getSelectedColor())
        }

        (mVideoList?.size ?: 0).run {
            // Fewer than three videos hide the button; a row of 2, or a null list counted as 0,
            // hides it, while 3 or more shows it.
            if (this < 3) {
                itemView.findViewById<TextView>(R.id.showAllButton).hide()
            } else {
                itemView.findViewById<TextView>(R.id.showAllButton).show()
            }
        }

        // Child item views are recycled through the pool the caller passes in, not a pool private
        // to this row.
        itemView.findViewById<RecyclerView>(R.id.videoList).setRecycledViewPool(viewPool)

    }

    /**
     * The clickListener default of null is what bindView uses, because it installs the listener
     * afterward.
     */
    private fun getVodAdapter(
        videoList: List<VodRowItem>?,
        itemViewType: Int,
        clickListener: VodCatalogClickListener? = null
    ): BaseVodRowItemAdapter {
        return if (Config.isMoviemix || Config.isRTSSVOD) {
            getMoviemixAdapter(videoList, clickListener)
        } else {
            getDefaultAdapter(videoList, itemViewType, clickListener)
        }
    }

    private fun getDefaultAdapter(
        videoList: List<VodRowItem>?,
        itemViewType: Int,
        clickListener: VodCatalogClickListener?
    ): BaseVodRowItemAdapter {
        return VodVideoAdapter(
            videoList,
            itemViewType
        ) { video, isStartFromBeginning -> clickListener?.onVideoClicked(video, isStartFromBeginning) }.apply {
            this.hasStableIds()
        }
    }


    private fun getMoviemixAdapter(
        videoList: List<VodRowItem>?,
        clickListener: VodCatalogClickListener?
    ): BaseVodRowItemAdapter {
        // No view type is passed, so under these flags the holder's itemViewType does not pick the
        // child layout.
        return MovieMixVodVideoAdapter(videoList) { video, isStartFromBeginning ->
            clickListener?.onVideoClicked(
                video,
                isStartFromBeginning
            )
        }
    }
}

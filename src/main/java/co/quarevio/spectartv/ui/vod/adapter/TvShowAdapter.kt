/*
 * Shows a show's seasons as pages, each holding its own vertical RecyclerView of episodes driven
 * by a SeasonAdapter. Every bind builds a fresh layout manager and adapter for the season at that
 * position. All pages share one RecycledViewPool, so episode rows can be reused across seasons.
 * Episode clicks pass straight through to this adapter's callback.
 */
package co.quarevio.spectartv.ui.vod.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.TvShowData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.extensions.inflate

class TvShowAdapter(private var seasonList: List<TvShowData>, private val onEpisodeClick: (VodRowItem) -> Unit): RecyclerView.Adapter<TvShowAdapter.ViewHolder>() {
    /**
     * Created once per adapter and handed to every nested episode list.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    override fun getItemCount() = seasonList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.season_page_layout))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val layoutManager = LinearLayoutManager(
            holder.itemView.findViewById<RecyclerView>(R.id.episodeListView).context,
            RecyclerView.VERTICAL,
            false
        )
        // Lets the nested list prefetch four episode rows as its page comes into view.
        layoutManager.initialPrefetchItemCount = 4

        holder.itemView.findViewById<RecyclerView>(R.id.episodeListView).apply {
            this.layoutManager= layoutManager
            adapter = SeasonAdapter(seasonList[position].videoList) {
                onEpisodeClick(it)
            }
            setRecycledViewPool(viewPool)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyItemChange(seasonList: List<TvShowData>){
        this.seasonList = seasonList
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(tvShowData: TvShowData) {

        }
    }
}

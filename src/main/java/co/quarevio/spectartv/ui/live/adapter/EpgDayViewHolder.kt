/*
 * Hosts one day's programme list in the guide. bindView attaches the given EpgAdapter with a
 * vertical LinearLayoutManager, shows the list and scrolls to the programme airing now.
 * showProgress hides the list and starts the progress bar. Only a later bindView shows the list
 * again, because stopProgress only stops the bar.
 */
package co.quarevio.spectartv.ui.live.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.isNow
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.ui.widgets.RTSProgressBar

class EpgDayViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    fun bindView(programData: List<EpgProgramme>?, epgAdapter: EpgAdapter?) {
        val epgProgrammeList = itemView.findViewById<RecyclerView>(R.id.epgProgrammeList).apply {
            show()
            layoutManager = LinearLayoutManager(itemView.context)
            adapter = epgAdapter
        }
        // checkIfNow passes the index of the first programme whose start and stop bracket now, or
        // 0 if none does. An index of 0 needs no scroll.
        checkIfNow(programData) {
            if (it > 0) epgProgrammeList.scrollToPosition(it)
        }
    }

    private fun checkIfNow(programData: List<EpgProgramme>?, callback: (Int) -> Unit) {
        programData?.forEachIndexed { index, item ->
            if (item.epgAttributes != null && isNow(item.epgAttributes?.start, item.epgAttributes?.stop)) {
                callback(index)
                // forEachIndexed is inline, so this return leaves checkIfNow itself, and the
                // fallback callback(0) does not also fire after a match.
                return
            }
        }
        callback(0)
    }

    fun showProgress(programData: List<EpgProgramme>?, adapter: EpgAdapter) {
        itemView.findViewById<RTSProgressBar>(R.id.progressBar).startProgress()
        itemView.findViewById<RecyclerView>(R.id.epgProgrammeList).hide()
    }

    fun stopProgress() {
        itemView.findViewById<RTSProgressBar>(R.id.progressBar).stopProgress()
    }

    /**
     * A null position leaves the list where it is.
     */
    fun scrollToItem(position: Int?) {
        if (position != null) {
            itemView.findViewById<RecyclerView>(R.id.epgProgrammeList).scrollToPosition(position)
        }
    }
}

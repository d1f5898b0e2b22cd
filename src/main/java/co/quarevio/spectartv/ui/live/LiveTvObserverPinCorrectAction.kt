/*
 * Runs after a correct PIN for a locked channel: temporarily lifts the parental lock, redraws the
 * channel list while keeping its scroll position, then plays the channel.
 */
package co.quarevio.spectartv.ui.live

import android.os.Parcelable

import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.LoggerUtil

import kotlin.jvm.internal.Ref

// extracted from inner lambda inside LiveTvObserverPinCheckAction
class LiveTvObserverPinCorrectAction(
  private val isAdult: Ref.BooleanRef,
  private val parentalRating: String?,
  private val fragment: LiveTvFragment,
  private val currentCh: EpgChannel
) : () -> Unit {
  override fun invoke() {
    LoggerUtil().log(
      LoggerUtil.LOG.DEBUG,
      "Event: correct PIN",
    )
    // The shared ref is read now, not at construction, so a value set on it after this object was
    // built is still seen.
    LockVideoUtil().setParentLockTempEnabled(isAdult.element, parentalRating)
    // notifyDataSetChanged rebinds every row and can reset scrolling, so the layout manager state
    // is saved before and restored right after.
    val rvPosition: Parcelable? = fragment.view?.findViewById<RecyclerView>(R.id.channelList)!!.layoutManager?.onSaveInstanceState()
    fragment.channelAdapter?.notifyDataSetChanged()
    fragment.view?.findViewById<RecyclerView>(R.id.channelList)!!.layoutManager?.onRestoreInstanceState(rvPosition)
    currentCh.url?.let { fragment.playVideoUrl(it) }
  }
}

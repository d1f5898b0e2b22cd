/*
 * Runs the live TV screen: a horizontal channel strip, a day-tabbed programme pager and an
 * ExoPlayer view that plays a channel live or one of its programmes as catchup through a delay
 * parameter. The view model publishes LiveTvViewEvent values, and the observer reacts to them by
 * refreshing the adapters, checking the parental lock and calling playVideoUrl. Player state
 * callbacks drive the watch-activity logs, a once-a-second watched counter on mainHandler, and a
 * Timer that advances currentProgressStep and moves to the next programme. Gestures, rotation and
 * back presses move controllerViewState between Minimized, Default and the three fullscreen side
 * panels.
 */
package co.quarevio.spectartv.ui.live

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2
import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.EpgChannel
import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.animateHideViewToBottom
import co.quarevio.spectartv.extensions.animateHideViewToLeft
import co.quarevio.spectartv.extensions.animateHideViewToRight
import co.quarevio.spectartv.extensions.animateShowViewFromBottom
import co.quarevio.spectartv.extensions.animateShowViewFromLeft
import co.quarevio.spectartv.extensions.animateShowViewFromRight
import co.quarevio.spectartv.extensions.getDurationFromDisplayTimeSeconds
import co.quarevio.spectartv.extensions.getDurationTime
import co.quarevio.spectartv.extensions.getOffsetFromRangeInSec
import co.quarevio.spectartv.extensions.getOffsetTimeOfVideo
import co.quarevio.spectartv.extensions.getScreenWidth
import co.quarevio.spectartv.extensions.getSecondsBetweenDateAndNow
import co.quarevio.spectartv.extensions.getSecondsBetweenDates
import co.quarevio.spectartv.extensions.getTimeForVideoDelay
import co.quarevio.spectartv.extensions.getTimestampDelay
import co.quarevio.spectartv.extensions.getToolbarSize
import co.quarevio.spectartv.extensions.getVideoTime
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.isScreenLandscape
import co.quarevio.spectartv.extensions.lifecycleAwareHandler
import co.quarevio.spectartv.extensions.scrollTo
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.extensions.showDialogWithBranding
import co.quarevio.spectartv.extensions.toPx
import co.quarevio.spectartv.player.ExoPlayerUtil
import co.quarevio.spectartv.ui.activities.BaseActivity
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.activities.PictureInPictureLivePlayerActivity
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.dialog.PinCheckDialog
import co.quarevio.spectartv.ui.live.adapter.EpgAdapter
import co.quarevio.spectartv.ui.live.adapter.EpgChannelAdapter
import co.quarevio.spectartv.ui.live.adapter.EpgClickListener
import co.quarevio.spectartv.ui.live.adapter.EpgViewPagerAdapter
import co.quarevio.spectartv.ui.widgets.RTSProgressBar
import co.quarevio.spectartv.ui.widgets.TagTextView
import co.quarevio.spectartv.utils.Config.isCgt
import co.quarevio.spectartv.utils.Config.isMoviemix
import co.quarevio.spectartv.utils.Config.isNeon
import co.quarevio.spectartv.utils.Config.isRTSSVOD
import co.quarevio.spectartv.utils.Config.isStgFlavor
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.LoggerUtil.LOG.DEBUG
import co.quarevio.spectartv.utils.LoggerUtil.LOG.ERROR
import co.quarevio.spectartv.utils.LoggerUtil.LOG.INFO
import co.quarevio.spectartv.utils.OnGestureListener
import co.quarevio.spectartv.utils.ShareUtil
import co.quarevio.spectartv.utils.showNoConnectionDialog
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Receives programme-list clicks through EpgClickListener from the adapters built in bindView and
 * setupFullscreenProgramList. It receives playback state and errors through
 * ExoPlayerUtil.PlayerStateListener once setupVideoPlayer has registered it with setListener.
 * KoinComponent is what lets the repository and player helper be injected into the fields below.
 */
class LiveTvFragment : BaseFragment<LiveTvViewModel>(), EpgClickListener, KoinComponent,
    ExoPlayerUtil.PlayerStateListener {

    override val mViewModel: LiveTvViewModel by viewModel()

    private val configRepository: ConfigRepository by inject()

    /**
     * The player helper is shared by every playback path here. URL, DRM URL, delivery type and
     * cast metadata are set on it again before each play, so values from the previous channel do
     * not carry over.
     */
    private val exoPlayerUtil: ExoPlayerUtil by inject()
    /**
     * False until the first playback. setupOrUpdateVideoPlayer reads it to choose between full
     * player setup and reusing the existing player.
     */
    private var videoPlayerSetup: Boolean = false

    /**
     * The strip adapter and the fullscreen left-panel adapter receive the same channel list and
     * the same clicked-item updates, so both lists highlight the same channel.
     */
    internal var channelAdapter: EpgChannelAdapter? = null
    internal var fullscreenChannelAdapter: EpgChannelAdapter? = null
    /**
     * programmeAdapter drives the day pages of the ViewPager2. fullScreenProgrammeAdapter shows
     * only today's programmes of the current channel in the right panel, and it is rebuilt on
     * every channel click.
     */
    internal var programmeAdapter: EpgViewPagerAdapter? = null
    internal var fullScreenProgrammeAdapter: EpgAdapter? = null

    /**
     * Fires once a second while a programme plays and advances currentProgressStep. It is
     * cancelled on pause and on other non-ready states, and it is replaced on each
     * updateProgressBar call.
     */
    private var progressTimer: Timer? = null
    /**
     * progressStepRange is the programme length, counted in timer ticks of one second each, and it
     * is also the SeekBar max. currentProgressStep is the position within that programme. For a
     * live programme that started 900 s ago and lasts an hour, these are 3600 and 900.
     */
    internal var progressStepRange: Int = 0
    internal var currentProgressStep: Int = 0

    private var minimizedVideoWidth: Int = 0

    /**
     * Starts Minimized, which is the small player. Default means expanded with no panel open.
     * ChannelList, ProgramList and VideoInfo mean the matching slide panel is open, and a later
     * swipe or back press closes it.
     */
    var controllerViewState: VideoPlayerViewState = VideoPlayerViewState.Minimized

    internal var isFirstLoad: Boolean = true

    /**
     * Captured when a new session starts playing, in the PLAY branch of onPlayerStateChanged. The
     * WATCHING and STOP logs sent before a channel switch, a catchup or a return to live refer to
     * these, not to whatever has just been clicked.
     */
    private var lastWatchedVideo: EpgProgramme? = null
    private var lastWatchedChannel: EpgChannel? = null
    /**
     * Passed to every watch log. It becomes true on catchup playback, on pause, on resume and when
     * seeking behind live. It becomes false again on a channel click or a return to live.
     */
    internal var isCatchupLog: Boolean = false
    /**
     * Set in playVideo from the URL and sent with every log. It stays "dash" unless the URL
     * carries the HLS marker.
     */
    internal var deliveryMethod: String = "dash"
    private var isPlaying = false
    private var isPaused = false
    /**
     * The first save of watched time comes after 60 counter ticks. Each later save comes after
     * syncWatchedInterval ticks, which defaults to 15 and is replaced in setupView when the view
     * model supplies a value.
     */
    private val initSyncWatchedInterval = 60
    internal var syncWatchedInterval = 15
    /**
     * watchedContentCount counts ticks toward the next save, and watchedContentCountMax is that
     * target. watchDataSecondsElapsed is the seconds sent with WATCHING logs.
     * watchedDataIntervalCount only appears in debug output.
     */
    internal var watchedContentCount = 0F
    internal var watchedDataIntervalCount = 0F
    internal var watchDataSecondsElapsed = 0F
    internal var watchedContentCountMax = 0F
    /**
     * True while playback is behind the live edge: catchup, paused, or seeked back.
     * updateVideoProgress uses it to allow forward seeks, and logWatchingWhenFromLive uses it to
     * skip logging.
     */
    internal var isBackToLiveEnabled = false
    /**
     * Set when a slider drag went past the end of the programme. updateNextEpgView then reapplies
     * the seek to the following programme instead of only updating the display.
     */
    private var progressSliderReadyForNextEpg = false
    internal var catchupCurrentlyPlaying = false
    /**
     * The catchup delay recorded in the next PLAY log. It is null for live playback.
     */
    private var catchupDelayLog: String? = null
    internal var fullscreenProgramChanged = false
    /**
     * Stays true once the programme from the navigation arguments has been fetched, so later
     * ChannelDataLoaded events do not fetch and open it again.
     */
    var isNotificationOpened = false
    /**
     * isWaitingForPin is true while a swipe's parental check is running. isDragging is true from
     * the first user change of the SeekBar until updateVideoProgress runs.
     */
    var isWaitingForPin = false
    var isDragging = false

    /**
     * Results come back asynchronously as LiveTvViewEvent values handled by observer. Called from
     * setupView and again when program details report back through the fragment result.
     */
    internal fun fetchData() {
        mViewModel.fetchSideMenu(SideMenuUpdateAction(this))
        mViewModel.fetchData()
    }

    /**
     * Handles the view model's events. ChannelDataLoaded opens the channel from the navigation
     * arguments, if one was given. ProgrammeDataUpdate refreshes one day page. ChannelClicked
     * switches the player and every list to the chosen channel. Other events are ignored.
     */
    private val observer = Observer<LiveTvViewEvent> {
        when (it) {
            is LiveTvViewEvent.Loading -> {
                showOrHideLoading(it.isLoading)
            }
            is LiveTvViewEvent.ChannelDataLoaded -> {
                // Both channel lists get the same data before the argument channel is looked up,
                // so the scrolls and highlights done later by ChannelClicked find their items.
                channelAdapter?.notifyDataChanged(it.channelList)
                fullscreenChannelAdapter?.notifyDataChanged(it.channelList)

                // Stays false when the channelId argument matches none of the loaded channels, in
                // which case an error popup is shown. The loop does not stop at the first match.
                var channelFound = false

                liveTvArgs.channelId?.let { channelId ->
                    it.channelList.forEach { epgChannel ->
                        if (epgChannel.id == channelId) {

                            // Opened with a program id: loading stays on and the EPG info is
                            // requested; once it arrives its day page is loaded and it plays.
                            liveTvArgs.programId?.let {
                                mViewModel.onChannelClick(epgChannel)
                                mViewModel.viewEvent.value =
                                    LiveTvViewEvent.Loading(true)
                                whenFromNotification(LiveTvObserverFetchIfNeededAction(this@LiveTvFragment))
                            } ?: run {
                                mViewModel.onChannelClick(epgChannel)
                                // Posting to the channel list queues the fetch behind the work
                                // already on the main thread, so it runs after onChannelClick and
                                // the adapter updates just made.
                                view?.findViewById<RecyclerView>(R.id.channelList)!!
                                    .post {
                                        mViewModel.fetchTodayProgram()
                                    }
                            }

                            channelFound = true
                        }
                    }

                    if (!channelFound) {
                        showNotFoundChannelPopup()
                    }
                } ?: run {
                    // Without a channel argument, only today's programme data is fetched. Nothing
                    // is selected or played.
                    view?.findViewById<RecyclerView>(R.id.channelList)!!
                        .post {
                            mViewModel.fetchTodayProgram()
                        }
                }
            }
            is LiveTvViewEvent.ProgrammeDataUpdate -> {
                // Only the page at it.position is checked for programmes of the current channel.
                // When it has none, the label is shown and the adapter is left as it was, so older
                // page contents stay.
                it.viewPagerDataList?.let { viewPagerDataList ->
                    viewPagerDataList[it.position].programData?.filter { program ->
                        program.epgAttributes?.channel == it.currentChannel?.id
                    }.run {
                        if (this.isNullOrEmpty()) {
                            setProgramNotAvailable()
                        } else {
                            setProgramAvailable()
                            programmeAdapter?.notifyDataChanged(
                                viewPagerDataList,
                                it.currentChannel,
                                it.position,
                                it.isCatchupEnabled
                            )
                        }
                    }
                }
            }
            is LiveTvViewEvent.ChannelClicked -> {

                // Before switching channels, the running session is closed: a WATCHING log carries
                // the seconds watched, then STOP. Nothing is logged if nothing has played yet.
                if (lastWatchedVideo != null) {
                    LoggerUtil().logWatchActivity(
                        LoggerUtil.WatchedLogs.WATCHING,
                        null,
                        lastWatchedVideo,
                        lastWatchedChannel,
                        deliveryMethod,
                        null,
                        watchDataSecondsElapsed,
                        isCatchupLog
                    )

                    Log.d(
                        "WatchLog",
                        "WatchDataSecondsElapsed: $watchDataSecondsElapsed, Server Duration interval: ${mViewModel.watchedLogInterval}, watchedDataIntervalCount: $watchedDataIntervalCount"
                    )


                    LoggerUtil().logWatchActivity(
                        LoggerUtil.WatchedLogs.STOP,
                        null,
                        lastWatchedVideo,
                        lastWatchedChannel,
                        deliveryMethod,
                        null,
                        null,
                        this.isCatchupLog
                    )
                }

                // The new channel starts live and unpaused. Without this reset, the next READY
                // callback would log RESUME for the new channel instead of PLAY.
                isCatchupLog = false
                isPaused = false

                LoggerUtil().log(
                    DEBUG,
                    "Event: open channel ${it.currentChannel?.id}"
                )

                setBackToLiveDisabled()
                // Rebuilt here because the adapter is constructed with currentClickedChannel. It
                // must exist before notifyDataChanged is called on it a few lines below.
                setupFullscreenProgramList()
                // Both the previous and the new channel are passed, so both rows can redraw. The
                // list then scrolls to the new channel's index in viewState.channelData, or stays
                // put if the channel is not there.
                channelAdapter?.updateClickedItems(
                    it.lastClickedChannel,
                    it.currentChannel?.id
                )
                view?.findViewById<RecyclerView>(R.id.channelList)!!.scrollToChannelItem(
                    it.currentChannel?.id,
                    false
                )

                fullscreenChannelAdapter?.updateClickedItems(
                    it.lastClickedChannel,
                    it.currentChannel?.id
                )

                view?.findViewById<RecyclerView>(R.id.fullscreenChannelList)!!
                    .scrollToChannelItem(
                        it.currentChannel?.id,
                        true
                    )

                //Fullscreen program list
                val programs = it.viewPagerDataList?.getFullscreenProgramList(it.currentChannel?.id)
                // The right panel lists today's programmes for this channel. If
                // currentClickedProgram is among them, its index becomes liveLastPositionClick,
                // which playNextEpg uses to find the following programme. With no match, the
                // previous index is kept.
                fullScreenProgrammeAdapter?.notifyDataChanged(programs)
                getCurrentProgramItem(
                    programs,
                    mViewModel.viewState.currentClickedProgram?.epgAttributes?.id
                ) { position ->
                    liveLastPositionClick = position
                }
                //Fullscreen program list end

                val tabPos = it.defaultTabPosition
                // This only decides whether the "not available" label shows. The day page checked
                // is defaultTabPosition when it differs from the default tab, and today's page
                // otherwise. The adapter itself always receives the full page list.
                val epgList = if (tabPos != null && tabPos != mViewModel.tabDefaultClickItem) {
                    mViewModel.viewState.viewPagerData?.get(tabPos)?.programData
                        ?.filter { program ->
                            program.epgAttributes?.channel == it.currentChannel?.id
                        }
                } else {
                    mViewModel.todayViewPagerData?.programData
                        ?.filter { program ->
                            program.epgAttributes?.channel == it.currentChannel?.id
                        }
                }

                if (epgList.isNullOrEmpty()) {
                    setProgramNotAvailable()
                } else {
                    setProgramAvailable()
                    programmeAdapter?.notifyDataChanged(
                        it.viewPagerDataList,
                        it.currentChannel,
                        null,
                        it.currentChannel?.channelCatchup
                    )

                    // Uses the catchup positions from before the switch, so the adapter can reset
                    // the item that was playing. They are cleared only after this call.
                    programmeAdapter?.notifyCatchupItemChange(
                        catchupLastPositionClick,
                        catchupLastParentPositionClick
                    )
                }

                // When a default EPG item is pending, loading stays visible until the delayed
                // block at the end of this branch clears it.
                if (it.defaultEpgInfo == null) {
                    mViewModel.viewEvent.value = LiveTvViewEvent.Loading(false)
                }

                // A one-shot layout listener. It removes itself before moving the pager to the
                // default day tab, so later layouts do not keep resetting the tab the user picks.
                view?.findViewById<ViewPager2>(R.id.programList)!!.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            view?.findViewById<ViewPager2>(R.id.programList)?.let { pager ->
                                pager.viewTreeObserver?.removeOnGlobalLayoutListener(
                                    this
                                )
                                pager.setCurrentItem(mViewModel.tabDefaultClickItem, false)
                            }
                        }
                    }
                )

                catchupLastPositionClick = null
                catchupLastParentPositionClick = null
                catchupDelayLog = null
                // A channel marked adult makes every programme on it count as adult for the lock
                // check. Without a current programme there is no rating, and the channel URL is
                // played without a check.
                mViewModel.viewState.currentClickedChannel?.let { currentClickedChannel ->
                    if (mViewModel.viewState.currentClickedProgram != null) {
                        mViewModel.viewState.currentClickedProgram.let { clickedProgram ->
                            val ratingValue = clickedProgram?.rating?.value
                            var isAdult = clickedProgram?.isAdult == 1

                            if (currentClickedChannel.isAdult) {
                                isAdult = true
                            }

                            LockVideoUtil().checkIfLocked(
                                isAdult,
                                ratingValue
                            ) { isEnabled ->
                                if (isEnabled) {
                                    LoggerUtil().log(DEBUG, "Event: Show PIN popup")
                                    val pinCheckDialog =
                                        PinCheckDialog(requireContext())
                                    pinCheckDialog.setParentalPin(mViewModel.parentalPin)
                                    // A correct PIN plays the channel URL, or an empty URL if it
                                    // has none. A failed PIN only hides the loader and does not
                                    // play.
                                    pinCheckDialog.onSuccess {
                                        playVideoUrl(
                                            currentClickedChannel.url
                                                ?: ""
                                        )
                                    }
                                    pinCheckDialog.onFailure {
                                        hideLoading()
                                    }
                                    pinCheckDialog.create().show()
                                } else {
                                    currentClickedChannel.url?.let {
                                        playVideoUrl(it)
                                    }
                                }
                            }
                        }

                    } else {
                        currentClickedChannel.url?.let {
                            playVideoUrl(it)
                        }
                    }
                }

                // Waits one second so the pager pages can be built before the adapter searches for
                // the programme by id. The loader is cleared at the same moment.
                it.defaultEpgInfo?.let { epgInfo ->
                    view?.findViewById<ViewPager2>(R.id.programList)!!
                        .postDelayed(
                            {
                                mViewModel.viewEvent.value = LiveTvViewEvent.Loading(false)
                                programmeAdapter?.findCatchupPosition(epgInfo.epgAttributes?.id, LiveTvObserverCatchupAction(this@LiveTvFragment, epgInfo))
                            },
                            1000
                        )
                }
            }
            else -> {}
        }
    }


    /**
     * Runs the watched counter on the main thread. It is exposed through getMainHandler.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each run adds one to the three counters and posts itself again after 1000 ms, so it ticks
     * about once a second until pauseWatchedCount removes it. Right after playback starts, the max
     * is 60, so the first save comes on the 60th tick. The max is then set to syncWatchedInterval,
     * so with the default of 15 each later save comes 15 ticks apart.
     */
    private val updateWatchedCount = object : Runnable {
        override fun run() {
            watchedContentCount++
            watchedDataIntervalCount++
            watchDataSecondsElapsed++
            if (watchedContentCount >= watchedContentCountMax) {
                watchedContentCount = 0F
                watchedContentCountMax = syncWatchedInterval.toFloat()
                saveVideoWatchedTime()
            }
            mainHandler.postDelayed(this, 1000)
        }
    }

    override fun getLayout(): Int = R.layout.fragment_live_tv

    internal val liveTvArgs: LiveTvFragmentArgs by navArgs()

    /**
     * bindView must run first because it creates the adapters that the results of fetchData fill.
     * Phones start in portrait but may rotate. Tablets keep the orientation they have.
     */
    override fun setupView() {
        bindView()
        // Outside picture-in-picture mode, any open picture-in-picture player is told to close by
        // broadcast.
        if (!liveTvArgs.isFromPIP) {
            closePiPActivity()
        }
        if (!isTablet()) {
            setOrientationPortraitAndUnspecified()
        }

        fetchData()
        mViewModel.syncWatchedInterval?.let {
            syncWatchedInterval = it.toInt()
        }
    }

    /**
     * Sends a broadcast with a fixed action string. It is used when this screen opens outside
     * picture-in-picture mode and when the close button is pressed outside MainActivity.
     */
    private fun closePiPActivity() {
        val intent = Intent().apply {
            action = "com.morescreens.rtssvod.pip_broadcast"
        }
        requireActivity().sendBroadcast(intent)
    }

    /**
     * Leaves the live screen for the previous one in the main activity.
     */
    private fun closeDetails() {
        findNavController().navigateUp()
    }



    /**
     * Observers are tied to viewLifecycleOwner here, after the view exists. On API 26 and up a
     * low-importance player notification channel is registered. Creating a channel that already
     * exists is allowed by NotificationManager, so repeating this on each view creation is
     * harmless.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initObservers()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name_player)
            val channel = NotificationChannel(
                "PLAYER_CHANNEL",
                name,
                NotificationManager.IMPORTANCE_LOW
            )
            val notificationManager = activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        LoggerUtil().log(INFO, "Screen view: Live TV")
    }

    /**
     * The single OK button only dismisses the dialog. The screen stays open with no channel
     * playing.
     */
    private fun showNotFoundChannelPopup() {
        val dialog = AlertDialog.Builder(
            requireContext()
        ).apply {
            setTitle(Localization.getByResName("lbl_error"))
            setMessage("Channel cannot be found")  //TODO Localize
            setPositiveButton(Localization.getByResName("lbl_popup_confirm_btn_ok")) { _, _ ->
            }
        }
        dialog.showDialogWithBranding(configRepository.getSelectedColor())
    }

    private fun setProgramNotAvailable() {
        view?.findViewById<TextView>(R.id.programNotAvailableLabel)!!.text =
            Localization.getByResName("lbl_epg_unavailable")
        view?.findViewById<TextView>(R.id.programNotAvailableLabel)!!.show()
    }

    private fun setProgramAvailable() {
        view?.findViewById<TextView>(R.id.programNotAvailableLabel)!!.hide()
    }


    /**
     * Does nothing once the flag is set or when there is no programId argument. The tab position
     * is read before the request, so the callback gets the default tab as it was when the fetch
     * started.
     */
    private fun whenFromNotification(callBack: (EpgProgramme, Int) -> Unit) {
        if (isNotificationOpened) {
            return
        }

        liveTvArgs.programId?.let {

            val tabPosition = mViewModel.tabDefaultClickItem
            mViewModel.fetchEpgInfo(it) { epgInfo ->
                isNotificationOpened = true
                callBack(
                    epgInfo,
                    tabPosition
                )
            }
        }
    }

    /**
     * Returns null when the page list itself is null. Otherwise the receiver's contents are not
     * used: it filters the view model's today page by channel id.
     */
    private fun List<ViewPagerData>?.getFullscreenProgramList(currentChannelId: String?): List<EpgProgramme>? {
        return this?.let {
            mViewModel.todayViewPagerData?.programData?.filter { program ->
                program.epgAttributes?.channel == currentChannelId
            }
        }
    }
    /**
     * Calls the callback for every programme whose id matches. With duplicate ids, the last index
     * reported wins. A null id matches programmes that have no id.
     */
    private fun getCurrentProgramItem(currentChannel: List<EpgProgramme>?, currentClickedProgramId: String?, positionCallback: ((Int) -> Unit)? = null) {
        currentChannel?.forEachIndexed { index, epgProgramme ->
            if (epgProgramme.epgAttributes?.id == currentClickedProgramId) {
                positionCallback?.invoke(index)
            }
        }
    }

    private fun RecyclerView.scrollToChannelItem(currentChannelId: String?, isFullscreen: Boolean ) {
        getChannelPositionById(currentChannelId)?.let {
            scrollTo(it)
        }
    }

    /**
     * Returns the first matching index, or null when channel data is missing or the id is not
     * found. In that case scrollToChannelItem does nothing.
     */
    private fun getChannelPositionById(currentChannelId: String?): Int? {
        mViewModel.viewState.channelData?.forEachIndexed { index, epgChannel ->
            if (epgChannel.id == currentChannelId) {
                return index
            }
        }
        return null
    }
    /**
     * catchupLastParentPositionClick is the day-page index of the catchup item playing.
     * liveLastPositionClick is the index in today's list of the live programme. playNextEpg
     * prefers the catchup pair and falls back to the live index.
     */
    internal var catchupLastParentPositionClick: Int? = null
    internal var liveLastPositionClick: Int? = null

    /**
     * Every playback goes through here. It resets the seconds counted for the WATCHING log and
     * clears the resume lock. Playback starts only on Wi-Fi or when the view model allows mobile
     * data. Otherwise an explanatory dialog is shown and nothing plays.
     */
    internal fun playVideoUrl(urlToPlay: String, isCatchup: Boolean = false) {
        Log.d("LiveTv", "Url to play: $urlToPlay")
        isCatchupLog = isCatchup
        watchDataSecondsElapsed = 0.0F
        isVideoResumeLocked = false
        if ((checkIfWifi() || mViewModel.useMobileData())) {
            setupOrUpdateVideoPlayer(urlToPlay, isCatchup)
        } else {
            val dialog = AlertDialog.Builder(
                requireContext()
            ).apply {
                setTitle(Localization.getByResName("lbl_use_3g"))
                setMessage(Localization.getByResName("lbl_popup_3g_disabled"))
                setPositiveButton(Localization.getByResName("lbl_popup_confirm_btn_ok")) { _, _ ->

                }
            }
            dialog.showDialogWithBranding(configRepository.getSelectedColor())
        }
    }

    /**
     * Stops the watched counter and arms the first save after 60 ticks, then sets up or reuses the
     * player. Clicking the play button afterwards starts playback, and that leads to the READY
     * callbacks that log and restart the counter.
     */
    private fun setupOrUpdateVideoPlayer(urlToPlay: String, isCatchup: Boolean) {
        LoggerUtil().log(DEBUG, "Event: Open epg $urlToPlay")
        catchupCurrentlyPlaying = isCatchup
        pauseWatchedCount()
        watchedContentCount = 0F
        watchedContentCountMax = initSyncWatchedInterval.toFloat()

        if (!videoPlayerSetup) {
            setupVideoPlayer(urlToPlay, isCatchup)
            videoPlayerSetup = true
        } else {
            updateVideoPlayer(urlToPlay, isCatchup)
        }
        view?.findViewById<PlayerView>(R.id.playerView)
            ?.findViewById<ImageView>(R.id.exo_play)?.performClick()
    }

    /**
     * When true, a READY-and-playing callback that is not a resume presses pause at once.
     * playVideoUrl clears it.
     */
    internal var isVideoResumeLocked = false

    /**
     * The result depends only on the active network's type being Wi-Fi. No connectivity service or
     * no active network gives false.
     */
    private fun checkIfWifi(): Boolean {
        val cm =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork: NetworkInfo? = cm?.activeNetworkInfo
        val isConnected: Boolean = activeNetwork?.isConnectedOrConnecting == true
        return activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * The old observer is removed before observing again, so the same observer is not registered
     * twice when the view is recreated. A connection error shows a dialog whose retry calls
     * fetchData on the view model again.
     */
    private fun initObservers() {
        parentFragmentManager.setFragmentResultListener(
            "PROGRAM_DETAILS_TO_BACK",
            this
        ) { _, _ ->
            fetchData()
        }

        mViewModel.viewEvent.removeObserver(observer)
        mViewModel.viewEvent.observe(viewLifecycleOwner, observer)
        mViewModel.errorConnectionMessage.observe(
            viewLifecycleOwner,
            Observer {
                requireContext().showNoConnectionDialog(configRepository.getSelectedColor()) {
                    mViewModel.fetchData()
                }
            }
        )
    }

    /**
     * Reuses the player created earlier. playVideo applies the new URL, DRM URL and metadata
     * before exoPlayerUtil.resetPlayer is called, and the controller is hidden afterwards.
     */
    private fun updateVideoPlayer(urlToPlay: String, isCatchup: Boolean) {
        playVideo(urlToPlay, isCatchup)
        exoPlayerUtil.resetPlayer()
        view?.findViewById<PlayerView>(R.id.playerView)!!.hideController()
    }

    /**
     * The listener registered here is what routes onPlayerStateChanged and onPlayerError to this
     * fragment. lifecycleAwareHandler receives the fragment and the player helper.
     */
    private fun setupVideoPlayer(urlToPlay: String, isCatchup: Boolean = false) {
        exoPlayerUtil.setPlayerView(view?.findViewById(R.id.playerView) as PlayerView)
        exoPlayerUtil.setListener(this@LiveTvFragment)
        exoPlayerUtil.setIsFromPiPActivity(requireActivity() is PictureInPictureLivePlayerActivity)

        playVideo(urlToPlay, isCatchup)

        lifecycleAwareHandler(this@LiveTvFragment, exoPlayerUtil)
        videoPlayerSetup = true
    }

    /**
     * Does nothing without a current channel. Otherwise it sets cast metadata from the current
     * programme, configures the cast button and passes the URL, audio-only flag, delivery type and
     * DRM URL to the player helper. It then refreshes the on-video info.
     */
    private fun playVideo(urlToPlay: String, isCatchup: Boolean) {

        mViewModel.viewState.currentClickedChannel?.let { channel ->
            val program = mViewModel.viewState.currentClickedProgram
            exoPlayerUtil.isLive = true

            exoPlayerUtil.setMetaData(
                program?.title ?: "",
                program?.desc ?: "",
                mViewModel.getCastProgramImage(program?.epgAttributes?.id),
                channel.title,
                channel.id
            )

            CastButtonFactory.setUpMediaRouteButton(
                requireActivity(),
                view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<MediaRouteButton>(R.id.mediaRouteButton)
            )

            // The cast button shows only when Chromecast is enabled in the view model. For
            // audio-only channels it is hidden unless isStgFlavor() is true.
            view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<MediaRouteButton>(
                R.id.mediaRouteButton
            ).visibility = if (mViewModel.isChromeCastEnabled()) View.VISIBLE else View.GONE

            if (channel.audioOnly && !isStgFlavor()) {
                view?.findViewById<PlayerView>(R.id.playerView)!!
                    .findViewById<MediaRouteButton>(R.id.mediaRouteButton)
                    .hide()
            }

            exoPlayerUtil.setUrl(urlToPlay)

            exoPlayerUtil.isAudio(channel.audioOnly)

            // The match ignores case. Any other URL counts as DASH, both for the player helper and
            // for the logs.
            if (urlToPlay.contains("detected_delivery_method=hls", true)) {
                deliveryMethod = "hls"
                exoPlayerUtil.isHLS(true)
            } else {
                deliveryMethod = "dash"
                exoPlayerUtil.isHLS(false)
            }

            exoPlayerUtil.setCastListener { isCastSessionAvailable ->
                (activity as BaseActivity?)?.setIsCasting(isCasting = isCastSessionAvailable)
            }

            exoPlayerUtil.setOpenCastControllerListener {
                (activity as BaseActivity?)?.openCastControllerActivity()
            }

            // Audio-only channels show the channel image over the player area. Other channels hide
            // that overlay, so an image from a previous audio channel does not stay.
            if (channel.audioOnly) {
                view?.findViewById<PlayerView>(R.id.playerView)!!
                    .findViewById<ImageView>(R.id.imageOverVideo).show()
                val channelImage =
                    mViewModel.viewState.currentClickedChannel?.id?.let {
                        mViewModel.getChannelImage(it)
                    }
                Glide.with(requireContext())
                    .load(channelImage)
                    .into(
                        view?.findViewById<PlayerView>(R.id.playerView)!!
                            .findViewById<ImageView>(R.id.imageOverVideo)
                    )
            } else {
                view?.findViewById<PlayerView>(R.id.playerView)!!
                    .findViewById<ImageView>(R.id.imageOverVideo).hide()
            }

            exoPlayerUtil.setPlaylist(null)

            // Cleared for unprotected channels because the helper is shared, so a previous
            // channel's DRM URL is not used for the next stream.
            if (channel.isProtected) {
                exoPlayerUtil.drmUrl = channel.drmUrl
            } else {
                exoPlayerUtil.drmUrl = null
            }

            setVideoInfoContent(
                channel,
                isCatchup
            )
        }
    }

    private fun getWatchListStatus(programId: String?, function: (Boolean) -> Unit) {
        mViewModel.getUserContentList(programId) { isSelected ->
            function(isSelected)
        }
    }

    /**
     * The click listener captures the watchlist state from this lookup. After an add or remove
     * completes, the view model's callback runs this method again, so the captured state and the
     * heart icon are refreshed.
     */
    private fun setupWatchListView(currentVideo: EpgProgramme?) {
        getWatchListStatus(
            currentVideo?.epgAttributes?.id
        ) { isSelected ->
            view?.findViewById<PlayerView>(R.id.playerView)
                ?.findViewById<FrameLayout>(R.id.imageLayout)
                ?.apply {
                    setOnClickListener {
                        addOrRemoveFromWatchlist(isSelected, currentVideo)
                        startAnimation(AnimationUtils.loadAnimation(activity, R.anim.click_anim))
                    }

                    findViewById<FrameLayout>(R.id.watchlistFrameLayout)
                        ?.apply {
                            if (isSelected) {
                                show()
                            } else {
                                hide()
                            }
                        }

                    findViewById<ImageView>(R.id.imageView)
                        ?.apply {
                            if (isSelected) {
                                setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.heart
                                    )
                                )
                            } else {
                                setImageDrawable(
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.heart_outline
                                    )
                                )
                            }
                        }
                }
        }
    }

    private val watchListData: UserContent?
        get() = mViewModel.viewState.watchListData

    /**
     * Does nothing if the programme lacks a channel or an id. A removal also needs the id of
     * watchListData, and nothing happens when that is null.
     */
    internal fun addOrRemoveFromWatchlist(selected: Boolean, currentVideo: EpgProgramme?) {
        val channelId = currentVideo?.epgAttributes?.channel ?: return
        val programId = currentVideo.epgAttributes?.id ?: return

        if (selected) {
            watchListData?.id?.let {
                mViewModel.removeFromWatchList(it) {
                    setupWatchListView(mViewModel.viewState.currentClickedProgram)
                }
            }
        } else {
            mViewModel.addToWatchList(
                channelId,
                programId
            ) {
                setupWatchListView(mViewModel.viewState.currentClickedProgram)
            }
        }
    }

    /**
     * Fills the player overlay for the current programme, sets the timeline range and position,
     * and wires the fullscreen, back-to-live and SeekBar listeners. Playback is left untouched. It
     * is called on every play and when the next programme takes over.
     */
    private fun setVideoInfoContent(epgChannel: EpgChannel, isCatchup: Boolean) {
        val program = mViewModel.viewState.currentClickedProgram

        view?.findViewById<PlayerView>(R.id.playerView)?.findViewById<ImageView>(R.id.videoChannel)
            ?.layout(0, 0, 0, 0)

        // The watchlist heart is set up unless isCgt() or isNeon() is true.
        if (!isCgt() && !isNeon()) {
            setupWatchListView(program)
        }

        val channelImage =
            mViewModel.getChannelImage(epgChannel.id)
        Glide.with(requireContext())
            .load(channelImage)
            .into(view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.videoChannel))

        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<TextView>(R.id.videoTitle)
            .text =
            program?.title

        // Toggles between expanded and minimized by requesting an orientation. The layout itself
        // changes later, in onConfigurationChanged.
        view?.findViewById<PlayerView>(R.id.playerView)!!
            .findViewById<ImageView>(R.id.fullscreenButton).setOnSafeClickListener {
                if (controllerViewState == VideoPlayerViewState.Minimized) {
                    setOrientationLandscapeAndUnspecified()
                } else {
                    ResetOrientationToDefault()
                }
            }

        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(
            R.id.backToLiveButton
        ).setOnSafeClickListener {
            returnToLiveStream()
        }

        program?.epgAttributes?.start?.getVideoTime()?.let {
            view?.findViewById<PlayerView>(R.id.playerView)!!
                .findViewById<TextView>(R.id.exoStartTime).text = it
        }
        program?.epgAttributes?.stop?.getVideoTime()?.let {
            view?.findViewById<PlayerView>(R.id.playerView)!!
                .findViewById<TextView>(R.id.exoEndTime).text = it
        }

        // The range is the programme length, and 0 if a date is missing. Live playback starts at
        // the seconds since the programme start, and catchup starts at 0. Example: a 3600 s
        // programme started 900 s ago gives a max of 3600 and, when live, a position of 900.
        progressStepRange = getSecondsBetweenDates(
            program?.epgAttributes?.start,
            program?.epgAttributes?.stop
        )?.toInt() ?: 0
        currentProgressStep = if (isCatchup) {
            0
        } else {
            getSecondsBetweenDateAndNow(program?.epgAttributes?.start)?.toInt() ?: 0
        }

        checkProgressColorAndSet()

        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<SeekBar>(R.id.exoProgress)
            .max = progressStepRange

        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<SeekBar>(R.id.exoProgress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (!(currentProgressStep).equals(progress)) {
                        currentProgressStep = progress
                        view?.findViewById<PlayerView>(R.id.playerView)
                            ?.findViewById<SeekBar>(R.id.exoProgress)?.isActivated = false

                    } else {
                        currentProgressStep = progress
                    }

                    // Only user drags show the time label, which is computed from the programme
                    // start plus the dragged position. Programmatic progress updates leave it
                    // hidden.
                    if (fromUser) {
                        isDragging = true
                        program?.epgAttributes?.start?.let {
                            showCurrentDurationView(
                                it
                            )
                        }
                    }

                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                // The seek is applied 200 ms after release, through updateVideoProgress with the
                // slide flag set. It uses the programme captured when this listener was attached.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    Handler(Looper.getMainLooper())
                        .postDelayed({
                            updateVideoProgress(
                                program,
                                true
                            )
                        }, 200)
                }
            })

        updateVideoInfoView(epgChannel)
    }

    /**
     * Uses the view model's live programme, not the clicked one, for the adult flag and rating.
     * Without a lock it returns to live at once. With a lock it does so only after a correct PIN.
     */
    fun checkParentalBeforePlayingLiveStream() {
        val program = mViewModel.liveProgramme
        LockVideoUtil().checkIfLocked(
            program?.isAdult == 1,
            program?.rating?.value
        ) { isEnabled ->
            if (isEnabled) {
                LoggerUtil().log(DEBUG, "Event: Show PIN popup")
                val pinCheckDialog =
                    PinCheckDialog(requireContext())
                pinCheckDialog.setParentalPin(mViewModel.parentalPin)
                pinCheckDialog.onSuccess {
                    returnToLiveStream()
                }
                pinCheckDialog.onFailure {
                    hideLoading()
                }
                pinCheckDialog.create().show()
            } else {
                returnToLiveStream()
            }
        }
    }

    /**
     * Closes a live session with WATCHING then STOP before a seek moves playback away. If playback
     * is already behind live, nothing is logged.
     */
    internal fun logWatchingWhenFromLive() {
        if (!isBackToLiveEnabled) {
            LoggerUtil().logWatchActivity(
                LoggerUtil.WatchedLogs.WATCHING,
                null,
                lastWatchedVideo,
                lastWatchedChannel,
                deliveryMethod,
                null,
                watchDataSecondsElapsed,
                false
            )
            LoggerUtil().logWatchActivity(
                LoggerUtil.WatchedLogs.STOP,
                null,
                lastWatchedVideo,
                lastWatchedChannel,
                deliveryMethod,
                null,
                null,
                false
            )
        }
    }

    /**
     * Turns a slider position into a stream action. It snaps back to the live edge, clamps the
     * position, or switches to catchup with a delay. It runs on slider release, and again from
     * updateNextEpgView when a drag went past the end of a programme.
     */
    internal fun updateVideoProgress(currentVideo: EpgProgramme?, isFromProgressSlide: Boolean = false) {
        hideCurrentDurationView()
        isDragging = false
        progressSliderReadyForNextEpg = false

        // The live edge position is the seconds since the programme started. If the stop time is
        // unknown, the current step is used as the duration, so the clamp below cannot trigger.
        val currentClockForSeek = getSecondsBetweenDateAndNow(currentVideo?.epgAttributes?.start)?.toInt() ?: 0
        val currentDuration = getSecondsBetweenDates(currentVideo?.epgAttributes?.start, currentVideo?.epgAttributes?.stop)
            ?: currentProgressStep.toLong()

        // Because && binds before ||, a channel without catchup always snaps back. While live, a
        // drag ahead of the live edge also snaps back. Example: the programme started 900 s ago
        // and the user drags to 1200, so the step returns to 900.
        if (!isBackToLiveEnabled && currentClockForSeek < currentProgressStep
            || currentVideo?.isCatchupForChannelEnabled == false) {
                currentProgressStep = currentClockForSeek
                updateProgressBar()
                return
        }

        if (currentProgressStep<0) {
            currentProgressStep = 0
            updateProgressBar()
            return
        }

        // A drag past the end is held at the last second. If it came from the slider, the next
        // programme change will apply the seek to that programme.
        if (currentProgressStep>currentDuration) {
            currentProgressStep = currentDuration.toInt()
            updateProgressBar()
            if (isFromProgressSlide) {
                progressSliderReadyForNextEpg = true
            }
            return
        }
        // The delay is how far behind now the chosen point lies. If getTimestampDelay gives 3600
        // for the start and the step is 600, the delay is 3000 and the catchup URL gets
        // &delay=3000. A delay under 4 counts as live. Nothing happens if the start time is
        // missing.
        currentVideo?.epgAttributes?.start?.getTimestampDelay()?.let {
            val delay = it - currentProgressStep
            if (delay < 4) {
                returnToLiveStream()
            } else {
                isCatchupLog = true
                mViewModel.viewState.currentClickedChannel?.let { channel ->
                    channel.channelCatchup?.url?.let { url ->
                        setBackToLiveEnabled()
                        exoPlayerUtil.updateVideo("$url&delay=$delay", true)
                        exoPlayerUtil.resetPlayer()
                    }
                }
            }
        }
    }

    /**
     * Returning to live: elapsed seconds are zeroed after logging. A paused session already sent
     * WATCHING on pause, so it skips these logs.
     */
    internal fun returnToLiveStream() {
        isCatchupLog = false
        setBackToLiveDisabled()
        mViewModel.setLiveAsCurrentProgramme()

        if (lastWatchedVideo != null) {
            if (!isPaused) {
                LoggerUtil().logWatchActivity(
                    LoggerUtil.WatchedLogs.WATCHING,
                    null,
                    lastWatchedVideo,
                    lastWatchedChannel,
                    deliveryMethod,
                    null,
                    watchDataSecondsElapsed,
                    isCatchupLog
                )

                Log.d(
                    "WatchLog",
                    "WatchDataSecondsElapsed: $watchDataSecondsElapsed, Server Duration interval: ${mViewModel.watchedLogInterval}, watchedDataIntervalCount: $watchedDataIntervalCount"
                )

                LoggerUtil().logWatchActivity(
                    LoggerUtil.WatchedLogs.STOP,
                    null,
                    lastWatchedVideo,
                    lastWatchedChannel,
                    deliveryMethod,
                    null,
                    null,
                    isCatchupLog
                )
            }
            isPaused = false
            watchDataSecondsElapsed = 0.0F
        }

        // The pager and its catchup item are redrawn with no catchup position before the stored
        // positions are cleared. The channel's live URL then plays again.
        programmeAdapter?.notifyDataChanged(
            mViewModel.viewState.viewPagerData,
            mViewModel.viewState.currentClickedChannel,
            null,
            mViewModel.viewState.currentClickedChannel?.channelCatchup
        )
        programmeAdapter?.notifyCatchupItemChange(
            catchupLastPositionClick,
            catchupLastParentPositionClick
        )
        catchupLastPositionClick = null
        catchupLastParentPositionClick = null
        catchupDelayLog = null

        mViewModel.viewState.currentClickedChannel?.url?.let {
            playVideoUrl(it)
        }
    }

    /**
     * The index within its day page of the catchup programme playing. It is null when live.
     * playNextEpg and the adapter redraws read it.
     */
    internal var catchupLastPositionClick: Int? = null

    /**
     * The position label and the play or pause button take turns in the same place. Which button
     * reappears depends on isPlaying.
     */
    private fun hideCurrentDurationView() {
        view?.findViewById<PlayerView>(R.id.playerView)!!
            .findViewById<TextView>(R.id.exoCurrentPosition).hide()
        if (isPlaying) {
            view?.findViewById<PlayerView>(R.id.playerView)!!
                .findViewById<ImageButton>(R.id.exo_pause).show()
        } else {
            view?.findViewById<PlayerView>(R.id.playerView)!!
                .findViewById<ImageView>(R.id.exo_play).show()
        }
    }

    internal fun showCurrentDurationView(startDate: String?) {
        view?.findViewById<PlayerView>(R.id.playerView)!!
            .findViewById<TextView>(R.id.exoCurrentPosition).show()
        if (isPlaying) {
            view?.findViewById<PlayerView>(R.id.playerView)!!
                .findViewById<ImageButton>(R.id.exo_pause).hide()
        } else {
            view?.findViewById<PlayerView>(R.id.playerView)!!
                .findViewById<ImageView>(R.id.exo_play).hide()
        }
        view?.findViewById<PlayerView>(R.id.playerView)!!
            .findViewById<TextView>(R.id.exoCurrentPosition)
            .text = getTimeForVideoDelay(startDate, currentProgressStep)
    }

    /**
     * Fills the panel below the player. Tags are removed before one is added, so repeated calls do
     * not pile up tags. The share button is made visible only when none of the flavor checks is
     * true; otherwise its visibility is left as it was.
     */
    private fun updateVideoInfoView(epgChannel: EpgChannel) {
        val program = mViewModel.viewState.currentClickedProgram

        view?.findViewById<TextView>(R.id.videoInfoTitle)!!
            .text = program?.title

        view?.findViewById<LinearLayout>(R.id.videoInfoTagHolder)!!.removeAllViews()
        addTagToList(program?.category)

        view?.findViewById<TextView>(R.id.videoDescription)!!.text =
            program?.desc

        Glide.with(requireContext())
            .load(mViewModel.getProgramImage(program?.epgAttributes?.id))
            .into(view?.findViewById<ImageView>(R.id.videoImage)!!)

        view?.findViewById<View>(R.id.shareButton)!!.setOnSafeClickListener {
            // The channel share URL is read when the button is tapped, not when the listener is
            // set, and an empty string is used when it is missing.
            shareProgramItem(mViewModel.viewState.currentClickedChannel?.shareUrl ?: "")
        }

        if (!isMoviemix() && !isRTSSVOD() && !isCgt() && !isNeon()) {
            view?.findViewById<View>(R.id.shareButton)!!.show()
        }

        // The title and programme image are read when the listener is set, but the share URL is
        // read when tapped.
        view?.findViewById<View>(R.id.instaShare)!!.setOnSafeClickListener {
            val shareData = String.format(
                Localization.getByResName("lbl_share_program"),
                program?.title,
                mViewModel.viewState.currentClickedChannel?.shareUrl
            )
            shareOnInstagram(
                data = shareData,
                title = program?.title ?: "",
                description = program?.desc ?: "",
                imageUrl = mViewModel.getProgramImage(
                    program?.epgAttributes?.id
                )
            )
        }
    }

    /**
     * Nothing is added for a null category.
     */
    private fun addTagToList(tagText: String?) {
        tagText?.run {
            val tagView = TagTextView(requireContext())
            tagView.text = this

            view?.findViewById<LinearLayout>(R.id.videoInfoTagHolder)!!.addView(tagView)
        }
    }

    /**
     * Shares the channel's share url with the current programme id, as the programme details do.
     */
    private fun shareProgramItem(url: String) {
        val contentId = mViewModel.viewState.currentClickedProgram?.epgAttributes?.id
        LoggerUtil().log(DEBUG, "Event: share content $contentId")
        ShareUtil.shareUrl(requireActivity(), "$url?program_id=$contentId")
    }

    /**
     * The programme image becomes the story background and data the attached text.
     */
    private fun shareOnInstagram(data: String, title: String, description: String, imageUrl: String) {
        LoggerUtil().log(DEBUG, "Event: share story $title")
        lifecycleScope.launch {
            ShareUtil.shareInstaStory(requireActivity(), imageUrl, data)
        }
    }

    /**
     * Keeps the screen on while playback is wanted and the player is neither idle nor ended.
     * Ready-and-playing starts or resumes a session. Ready-but-paused logs a pause. Every other
     * state just stops both counters.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        view?.findViewById<PlayerView>(R.id.playerView)
            ?.keepScreenOn =
            !(playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) && playWhenReady

        if (playWhenReady && playbackState == Player.STATE_READY) {
            // While casting a video channel, playback goes to the cast device instead. The same
            // programme as before opens the cast controller, and a different one loads a new cast
            // item. The return skips local logging and counters.
            if ((activity as BaseActivity?)?.isCasting() == true
                && mViewModel.viewState.currentClickedChannel != null
                && mViewModel.viewState.currentClickedChannel?.audioOnly == false) {

                if (mViewModel.viewState.currentClickedProgram == mViewModel.viewState.lastClickedProgram) {
                    Log.d("CastPlayer", "onPlayerStateChanged isCasting update")
                    exoPlayerUtil.openCastController()
                } else {
                    Log.d("CastPlayer", "onPlayerStateChanged isCasting new")
                    exoPlayerUtil.loadCastItem(
                        (activity as BaseActivity).mCastPlayer, (activity as BaseActivity).mCastContext
                    )
                }
                return
            }

            Log.d("CastPlayer", "onPlayerStateChanged Playing")
            // A locked resume is turned straight back into a pause by pressing the pause button.
            // The next callback then goes through the paused branch.
            if (isVideoResumeLocked && !isPaused) {
                view?.findViewById<PlayerView>(R.id.playerView)?.findViewById<ImageButton>(R.id.exo_pause)?.performClick()

                return
            }

            // Coming back from a pause logs RESUME for the current programme. Any other start is a
            // new session: it logs PLAY with the catchup delay and remembers the programme and
            // channel for the later WATCHING and STOP logs.
            if (isPaused) {
                isPaused = false
                isCatchupLog = true
                LoggerUtil().logWatchActivity(
                    LoggerUtil.WatchedLogs.RESUME,
                    null,
                    mViewModel.viewState.currentClickedProgram,
                    mViewModel.viewState.currentClickedChannel,
                    deliveryMethod,
                    null,
                    null,
                    isCatchupLog
                )
            } else {
                lastWatchedVideo = mViewModel.viewState.currentClickedProgram
                lastWatchedChannel = mViewModel.viewState.currentClickedChannel
                LoggerUtil().logWatchActivity(
                    LoggerUtil.WatchedLogs.PLAY,
                    null,
                    lastWatchedVideo,
                    lastWatchedChannel,
                    deliveryMethod,
                    catchupDelayLog,
                    null,
                    isCatchupLog
                )
            }

            // The counter continues from where it stopped, because its tick toward the next save
            // is not reset here. The seconds for the WATCHING log restart at 0 for this stretch of
            // playback.
            isPlaying = true
            startOrContinueWatchedCount()

            updateProgressBar()

            watchDataSecondsElapsed = 0.0F
            watchedDataIntervalCount = 0.0F
        } else if (playbackState == Player.STATE_READY) {
            // A user pause reports the seconds watched, then PAUSE. Back-to-live is enabled
            // because resuming would play behind the live edge. Both counters then stop.
            LoggerUtil().logWatchActivity(
                LoggerUtil.WatchedLogs.WATCHING,
                null,
                mViewModel.viewState.currentClickedProgram,
                mViewModel.viewState.currentClickedChannel,
                deliveryMethod,
                null,
                watchDataSecondsElapsed, isCatchupLog
            )

            Log.d(
                "WatchLog",
                "WatchDataSecondsElapsed: $watchDataSecondsElapsed, Server Duration interval: ${mViewModel.watchedLogInterval}, watchedDataIntervalCount: $watchedDataIntervalCount"
            )

            isCatchupLog = true
            LoggerUtil().logWatchActivity(
                LoggerUtil.WatchedLogs.PAUSE,
                null,
                mViewModel.viewState.currentClickedProgram,
                mViewModel.viewState.currentClickedChannel,
                deliveryMethod,
                null,
                null,
                isCatchupLog
            )
            setBackToLiveEnabled()

            isPaused = true
            isPlaying = false
            pauseWatchedCount()

            progressTimer?.cancel()
            progressTimer = null
        } else {
            // Buffering, idle and ended states stop counting without any log, so the watched time
            // excludes time spent stalled.
            isPlaying = false
            pauseWatchedCount()

            if (progressTimer != null) {

                progressTimer?.cancel()
                progressTimer = null
            }
        }
    }

    fun getMainHandler(): Handler {
        return mainHandler
    }

    /**
     * Sends the offset reached within the programme and the programme range through the view
     * model. The values are converted by getOffsetTimeOfVideo and getOffsetFromRangeInSec. It is
     * called by the counter every watchedContentCountMax ticks.
     */
    internal fun saveVideoWatchedTime() {
        Log.d("Watched", "saveVideoWatchedTime")
        val program = mViewModel.viewState.currentClickedProgram

        val currentOffset =
            getOffsetTimeOfVideo(program?.epgAttributes?.start, currentProgressStep)
        mViewModel.setVideoWatchedStatus(
            program?.epgAttributes?.channel,
            program?.epgAttributes?.id,
            currentOffset,
            getOffsetFromRangeInSec(progressStepRange)
        )
    }

    private fun pauseWatchedCount() {
        Log.d("Watched", "pauseWatchedCount")

        // Removing the callbacks stops the chain of repeated posts. Calling this when nothing is
        // queued has no effect.
        mainHandler.removeCallbacks(updateWatchedCount)
    }

    private fun startOrContinueWatchedCount() {
        Log.d("Watched", "startOrContinueWatchedCount")

        watchedDataIntervalCount = 0.0F

        mainHandler.post(updateWatchedCount)
    }

    /**
     * Replaces any running timer with one that fires immediately and then every 1000 ms. The first
     * tick therefore advances the step at once. TimerTask runs off the main thread, so the view
     * updates are moved onto Dispatchers.Main.
     */
    internal fun updateProgressBar() {
        progressTimer?.cancel()
        progressTimer = null
        progressTimer = Timer()
        progressTimer?.scheduleAtFixedRate(
            object : TimerTask() {
                override fun run() {
                    updateFullscreenProgress()
                }
            }, 0, 1000
        )
    }

    /**
     * A channel whose catchup enabled value equals 1 gets the catchup timeline color; others get
     * the non-catchup color. The remaining part of the bar always uses the remaining-timeline
     * color.
     */
    internal fun checkProgressColorAndSet() {
        val isCatchup = mViewModel.viewState.currentClickedChannel?.channelCatchup?.enabled?.equals(
            1
        ) ?: false
        val color: Int = if (isCatchup) {
            configRepository.getCatchupTimelineColor()
        } else {
            configRepository.getNonCatchupTimelineColor()
        }

        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<SeekBar>(R.id.exoProgress)
            .progressBackgroundTintList =
            ColorStateList.valueOf(configRepository.getRemainingTimelineColor())
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<SeekBar>(R.id.exoProgress)
            .progressDrawable.setTint(color)
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<SeekBar>(R.id.exoProgress)
            .progressTintList = ColorStateList.valueOf(color)
    }

    /**
     * Each tick adds one second. When the step reaches the range, the timer stops and the next
     * programme is loaded. Example: range 3600 and step 3599 becomes 3600, which triggers
     * playNextEpg. A range of 0, from missing dates, triggers it on the first tick.
     */
    internal fun updateFullscreenProgress() {
        (view?.findViewById<RecyclerView>(R.id.fullscreenChannelList)!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        (view?.findViewById<RecyclerView>(R.id.fullscreenProgramList)!!.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        CoroutineScope(Dispatchers.Main).launch {
            currentProgressStep++
            if (currentProgressStep >= progressStepRange) {
                progressStepRange = 0
                progressTimer?.cancel()
                progressTimer = null
                playNextEpg()
            } else {
                val currentEpgTime =
                    currentProgressStep.getDurationTime()
                view?.findViewById<TextView>(R.id.exoCurrentPositionFullscreen)?.text = currentEpgTime
                view?.findViewById<SeekBar>(R.id.exoProgressFullscreen)?.progress = currentProgressStep
            }
        }
    }

    /**
     * The next programme is the one after the catchup index, or after the live index, on the
     * catchup page or the default tab. Example: live index 5 on tab 1 asks the adapter for item 6
     * on tab 1. If the adapter has no item there, nothing changes.
     */
    internal fun playNextEpg() {
        val currentItemClickedPosition = catchupLastPositionClick ?: liveLastPositionClick
        val nextEpgPosition = currentItemClickedPosition?.plus(1)
        val currentItemClickedParentPosition = catchupLastParentPositionClick ?: mViewModel.tabDefaultClickItem

        val nextEpg = programmeAdapter?.getEpgByPosition(
            nextEpgPosition,
            currentItemClickedParentPosition
        )
        // The lock check uses the channel's adult flag and the next programme's rating. The
        // programme's own isAdult value is not checked here.
        val isAdult = mViewModel.viewState.currentClickedChannel?.isAdult ?: false
        val ratingValue = nextEpg?.rating?.value

        if (nextEpg == null) {
            return
        }

        LockVideoUtil().checkIfLocked(
            isAdult,
            ratingValue
        ) { isEnabled ->
            if (isEnabled) {
                LoggerUtil().log(DEBUG, "Event: Show PIN popup")
                val pinCheckDialog = PinCheckDialog(requireContext())
                pinCheckDialog.setParentalPin(mViewModel.parentalPin)
                pinCheckDialog.onSuccess {
                    updateNextEpgView(
                        nextEpgPosition,
                        currentItemClickedPosition,
                        currentItemClickedParentPosition,
                        nextEpg
                    )
                }
                pinCheckDialog.onFailure {
                    hideLoading()
                }
                pinCheckDialog.create().show()
            } else {
                updateNextEpgView(
                    nextEpgPosition,
                    currentItemClickedPosition,
                    currentItemClickedParentPosition,
                    nextEpg
                )
            }
        }
    }

    /**
     * Moves the display to the next programme without changing the stream, since playing the
     * channel simply continues into it. The position is stored as the catchup index so the
     * following call to playNextEpg continues from it.
     */
    internal fun updateNextEpgView(
        position: Int?,
        lastPosition: Int?,
        parentPosition: Int,
        nextEpg: EpgProgramme
    ) {
        catchupLastPositionClick = position
        currentProgressStep = 0
        mViewModel.viewState.currentClickedProgram = nextEpg
        // The adapter and overlay updates are run on the UI thread. setVideoInfoContent is called
        // with isCatchup true, so the new programme's timeline starts at 0.
        requireActivity().runOnUiThread {
            programmeAdapter?.notifyCatchupItemChange(position, parentPosition, lastPosition, parentPosition)
            mViewModel.viewState.currentClickedChannel?.let {
                setVideoInfoContent(it, true)
            }
        }
        updateProgressBar()
        // Only after a slider drag past the previous end is the seek reapplied. With step 0, that
        // asks for playback from the next programme's start, or for live if that start is less
        // than 4 s ago.
        if (progressSliderReadyForNextEpg) {
            updateVideoProgress(nextEpg, false)
        }
    }

    /**
     * Only informs the user and logs the failure. No retry is made and no player state is changed.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setMessage(Localization.getByResName("lbl_playback_error")).apply {
            setPositiveButton(Localization.getByResName("lbl_popup_confirm_btn_ok")) { _, _ -> }
        }
        dialog.showDialogWithBranding(configRepository.getSelectedColor())

        LoggerUtil().log(ERROR, "Failed to play video")
    }

    /**
     * The loader and the content holder take turns: the content is hidden while loading and shown
     * when loading stops.
     */
    private fun showOrHideLoading(isVisible: Boolean) {
        if (isVisible) {
            view?.findViewById<RTSProgressBar>(R.id.progressView)!!.startProgress()
            view?.findViewById<View>(R.id.contentHolder)!!.hide()
        } else {
            view?.findViewById<RTSProgressBar>(R.id.progressView)!!.stopProgress()
            view?.findViewById<View>(R.id.contentHolder)!!.show()
        }
    }

    private fun hideLoading() {
        showOrHideLoading(false)
    }

    private fun showSnackBar(message: String) {
        view?.showSnackbar(message)
    }

    /**
     * Builds the static parts of the screen once per view: the player layout and gestures, the
     * channel strip, the day pager with its tabs, and the player buttons. The adapters start empty
     * and are filled by observer.
     */
    private fun bindView() {
        setupVideoPlayerView()

        view?.findViewById<RTSProgressBar>(R.id.progressView)!!
            .changeColor(configRepository.getLoaderColor())

        view?.findViewById<RecyclerView>(R.id.channelList)!!
            .apply {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

                channelAdapter = EpgChannelAdapter { currentChannel, _ ->
                    mViewModel.onChannelClick(currentChannel)
                }

                adapter = channelAdapter
            }

        view?.findViewById<TabLayout>(R.id.dayTab)!!
            .setSelectedTabIndicatorColor(configRepository.getSelectedColor())

        view?.findViewById<ViewPager2>(R.id.programList)!!
            .apply {
                // The pager adapter starts with the default tab list and no channel. Tab labels
                // come from the view model by position, and selecting a page asks the view model
                // to fetch that day if needed.
                programmeAdapter = EpgViewPagerAdapter(
                    mViewModel.getDefaultTabList(),
                    null,
                    this@LiveTvFragment
                )

                adapter = programmeAdapter
                TabLayoutMediator(
                    view?.findViewById<TabLayout>(R.id.dayTab)!!,
                    this
                ) { tab, position ->
                    tab.setText(mViewModel.getTabTextForPosition(position))
                }.attach()

                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        whenPageSelected(position)
                    }
                })
            }

        // Only switches the player's layout size between fullscreen and minimized.
        // controllerViewState is not changed.
        view?.findViewById<View>(R.id.arrowUp)!!.setOnSafeClickListener {
            if (controllerViewState == VideoPlayerViewState.Minimized) {
                setVideoFullscreenView()
            } else {
                setVideoPlayerView()
            }
        }

        // The player is reset first. In MainActivity the screen is left 200 ms later; in any other
        // activity the close broadcast is sent instead.
        view?.findViewById<PlayerView>(R.id.playerView)!!
            .findViewById<ImageView>(R.id.closePlayerButton).setOnSafeClickListener {
                exoPlayerUtil.resetPlayer()
                if (activity is MainActivity) {
                    Handler(Looper.getMainLooper())
                        .postDelayed({
                            closeDetails()
                        }, 200)
                } else {
                    closePiPActivity()
                }

            }

        // Intercepts seeks from the player controls. While minimized, a seek instead expands the
        // player, shows the controller 300 ms later and returns false without seeking. Once
        // expanded, any live session is logged as finished and the seek goes straight to
        // ExoPlayer.
        view?.findViewById<PlayerView>(R.id.playerView)!!
            .setControlDispatcher(object :
                DefaultControlDispatcher() {
                override fun dispatchSeekTo(
                    player: Player,
                    windowIndex: Int,
                    positionMs: Long
                ): Boolean {
                    // On tablets, the player switches to the fullscreen layout only while it is
                    // playing. An already expanded tablet player falls through and seeks.
                    if (isTablet()) {
                        if (controllerViewState == VideoPlayerViewState.Minimized) {
                            if (isPlaying) {
                                setVideoFullscreenView()
                            }
                            view?.findViewById<PlayerView>(R.id.playerView)
                                ?.postDelayed(
                                    {
                                        view?.findViewById<PlayerView>(R.id.playerView)
                                            ?.showController()
                                    },
                                    300
                                )
                            return false
                        }
                    } else {
                        if (isScreenLandscape()) {
                            if (controllerViewState == VideoPlayerViewState.Minimized) {
                                onScreenOrientationLandscape()
                                view?.findViewById<PlayerView>(R.id.playerView)
                                    ?.postDelayed(
                                        {
                                            view?.findViewById<PlayerView>(R.id.playerView)
                                                ?.showController()
                                        },
                                        300
                                    )
                                return false
                            }
                        } else {
                            // A portrait phone that is already expanded is asked to return to
                            // portrait, and the seek still happens.
                            if (controllerViewState == VideoPlayerViewState.Minimized) {
                                setOrientationLandscapeAndUnspecified()
                                view?.findViewById<PlayerView>(R.id.playerView)
                                    ?.postDelayed(
                                        {
                                            view?.findViewById<PlayerView>(R.id.playerView)
                                                ?.showController()
                                        },
                                        300
                                    )
                                return false
                            } else {
                                ResetOrientationToDefault()
                            }
                        }
                    }

                    logWatchingWhenFromLive()
                    return if (player is ExoPlayer) {
                        player.seekTo(windowIndex, positionMs)
                        true
                    } else {
                        super.dispatchSeekTo(player, windowIndex, positionMs)
                    }
                }
            })

        // Toggles expanded and minimized with the same device and orientation rules as seeking,
        // but never seeks.
        view?.findViewById<PlayerView>(R.id.playerView)!!
            .findViewById<ImageView>(R.id.showProgramInfoButton).setOnSafeClickListener {
                if (isTablet()) {
                    if (controllerViewState == VideoPlayerViewState.Minimized) {
                        setVideoFullscreenView()
                    } else {
                        ResetOrientationToDefault()
                    }
                } else {
                    if (isScreenLandscape()) {
                        if (controllerViewState == VideoPlayerViewState.Minimized) {
                            onScreenOrientationLandscape()
                        } else {
                            ResetOrientationToDefault()
                        }
                    } else {
                        if (controllerViewState == VideoPlayerViewState.Minimized) {
                            setOrientationLandscapeAndUnspecified()
                        } else {
                            ResetOrientationToDefault()
                        }
                    }
                }

            }
    }

    /**
     * A locked programme asks for the PIN, then plays it as catchup. An unlocked one is only
     * highlighted in the fullscreen list and opens the programme details, with the channel share
     * URL passed along.
     */
    override fun onProgramClicked(epgProgramme: EpgProgramme, isLocked: Boolean, position: Int?, parentPosition: Int?) {
        if (isLocked) {
            LoggerUtil().log(DEBUG, "Event: Show PIN popup")
            PinCheckDialog(requireContext()).apply {
                setParentalPin((mViewModel.parentalPin))
                onSuccess {
                    playCatchup(epgProgramme, position, parentPosition)
                }
                onFailure {
                    hideLoading()
                }
            }.create().show()
        } else {
            fullScreenProgrammeAdapter?.updateClickedItem(position)
            findNavController().navigate(
                HomeNavGraphDirections.toProgramDetails(
                    epgProgramme,
                    mViewModel.viewState.currentClickedChannel?.shareUrl
                )
            )
        }
    }

    /**
     * Closes the running session with WATCHING and STOP before starting catchup. isPaused is reset
     * only when such a session existed.
     */
    override fun onCatchupClicked(
        epgProgramme: EpgProgramme,
        position: Int?,
        parentPosition: Int
    ) {
        if (lastWatchedVideo != null) {
            LoggerUtil().logWatchActivity(
                LoggerUtil.WatchedLogs.WATCHING,
                null,
                lastWatchedVideo,
                lastWatchedChannel,
                deliveryMethod,
                null,
                watchDataSecondsElapsed,
                isCatchupLog
            )

            Log.d(
                "WatchLog",
                "WatchDataSecondsElapsed: $watchDataSecondsElapsed, Server Duration interval: ${mViewModel.watchedLogInterval}, watchedDataIntervalCount: $watchedDataIntervalCount"
            )

            LoggerUtil().logWatchActivity(
                LoggerUtil.WatchedLogs.STOP,
                null,
                lastWatchedVideo,
                lastWatchedChannel,
                deliveryMethod,
                null,
                null,
                isCatchupLog
            )
            isPaused = false
        }

        playCatchup(epgProgramme, position, parentPosition)
    }

    /**
     * Plays a programme from the channel's catchup URL, starting epgOffset into it, and updates
     * the list highlights and the timeline. Without a catchup URL the programme still becomes
     * current and the lists still update, but nothing new plays.
     */
    fun playCatchup(epgProgramme: EpgProgramme, position: Int?, parentPosition: Int?, epgOffset: String? = null) {
        setBackToLiveEnabled()
        fullScreenProgrammeAdapter?.updateClickedItem(position)

        if (mViewModel.viewState.currentClickedProgram != null) {
            mViewModel.viewState.lastClickedProgram = mViewModel.viewState.currentClickedProgram
        }
        mViewModel.viewState.currentClickedProgram = epgProgramme

        // The delay is the programme start's timestamp delay minus the offset. If
        // getTimestampDelay gives 5400 and the offset converts to 600 seconds, the URL ends with
        // &delay=4800 and the PLAY log records 4800.
        mViewModel.viewState.currentClickedChannel?.channelCatchup?.url?.let { url ->
            val delayString = epgProgramme.epgAttributes?.start?.let {
                epgProgramme.epgAttributes?.start?.getTimestampDelay()?.minus(epgOffset?.getDurationFromDisplayTimeSeconds() ?: 0)
            }
            catchupDelayLog = delayString.toString()
            playVideoUrl(
                "$url&delay=$delayString",
                true
            )

            LoggerUtil().log(
                DEBUG,
                "Event: LIVE TV play catchup ${epgProgramme.epgAttributes?.id} with delay $delayString"
            )
        }

        // The adapter gets both the new and the previous positions so both items redraw. Clearing
        // the live index makes playNextEpg follow the catchup chain. The timeline starts at the
        // offset.
        if (position != null || parentPosition != null) {
            programmeAdapter?.notifyCatchupItemChange(
                position,
                parentPosition,
                catchupLastPositionClick,
                catchupLastParentPositionClick
            )
            liveLastPositionClick = null
            catchupLastPositionClick = position
            catchupLastParentPositionClick = parentPosition

            currentProgressStep = epgOffset?.getDurationFromDisplayTimeSeconds() ?: 0
            updateProgressBar()
        }
    }

    /**
     * Pausing goes through the player's own pause button, so the usual pause callback handles
     * logging and counters. The positions are kept so a later resume redraws the same item.
     */
    override fun onCatchupPaused(
        epgProgramme: EpgProgramme,
        position: Int?,
        parentPosition: Int
    ) {
        LoggerUtil().log(DEBUG, "Event: LIVE TV pause catchup ${epgProgramme.epgAttributes?.id}")
        view?.findViewById<PlayerView>(R.id.playerView)!!
            .findViewById<ImageButton>(R.id.exo_pause).performClick()
        catchupLastPositionClick = position
        catchupLastParentPositionClick = parentPosition
    }

    override fun onCatchupPlay(
        epgProgramme: EpgProgramme,
        position: Int?,
        parentPosition: Int
    ) {
        // While casting, playback is controlled from the cast controller, and the stored positions
        // are left unchanged.
        if ((activity as BaseActivity).isCasting()) {
            exoPlayerUtil.openCastController()
            return
        }
        view?.findViewById<PlayerView>(R.id.playerView)!!
            .findViewById<ImageView>(R.id.exo_play).performClick()
        catchupLastPositionClick = position
        catchupLastParentPositionClick = parentPosition
    }

    /**
     * Goes back to live while keeping the tapped programme as current. The running session is
     * closed unless it was paused, the channel URL plays, the catchup highlight is cleared on that
     * page, and play is pressed.
     */
    override fun onLivePlayClicked(epgProgramme: EpgProgramme, parentPosition: Int) {
        setBackToLiveDisabled()

        if (lastWatchedVideo != null) {
            if (!isPaused) {
                LoggerUtil().logWatchActivity(
                    LoggerUtil.WatchedLogs.WATCHING,
                    null,
                    lastWatchedVideo,
                    lastWatchedChannel,
                    deliveryMethod,
                    null,
                    watchDataSecondsElapsed,
                    isCatchupLog
                )

                Log.d(
                    "WatchLog",
                    "WatchDataSecondsElapsed: $watchDataSecondsElapsed, Server Duration interval: ${mViewModel.watchedLogInterval}, watchedDataIntervalCount: $watchedDataIntervalCount"
                )

                LoggerUtil().logWatchActivity(
                    LoggerUtil.WatchedLogs.STOP,
                    null,
                    lastWatchedVideo,
                    lastWatchedChannel,
                    deliveryMethod,
                    null,
                    null,
                    isCatchupLog
                )
            }

            isPaused = false
        }

        if (mViewModel.viewState.currentClickedProgram != null) {
            mViewModel.viewState.lastClickedProgram = mViewModel.viewState.currentClickedProgram
        }

        mViewModel.viewState.currentClickedProgram = epgProgramme
        catchupDelayLog = null

        mViewModel.viewState.currentClickedChannel?.url?.let { url ->
            playVideoUrl(url)
        }

        programmeAdapter?.notifyCatchupItemChange(
            null,
            parentPosition,
            catchupLastPositionClick,
            catchupLastParentPositionClick
        )

        catchupLastPositionClick = null
        catchupLastParentPositionClick = null

        view?.findViewById<PlayerView>(R.id.playerView)!!
            .findViewById<ImageView>(R.id.exo_play).performClick()
    }

    /**
     * The icon shows whether playback is behind live. isBackToLiveEnabled is the flag the seek and
     * logging code actually reads.
     */
    private fun setBackToLiveDisabled() {
        isBackToLiveEnabled = false
        view?.findViewById<PlayerView>(R.id.playerView)!!
            .findViewById<ImageView>(R.id.backToLiveButton).setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_live_play_white_disabled)
            )
    }

    private fun setBackToLiveEnabled() {
        isBackToLiveEnabled = true
        view?.findViewById<PlayerView>(R.id.playerView)
            ?.findViewById<ImageView>(R.id.backToLiveButton)?.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_live_play_white)
            )
    }

    /**
     * A non-null updated programme means the reminder was saved: reminder notifications are
     * refreshed and a confirmation is shown. A null programme shows the error message. The loader
     * is hidden in both cases.
     */
    override fun onReminderClicked(epgProgramme: EpgProgramme) {
        mViewModel.onReminderClicked(epgProgramme) { list, updatedProgramme ->
            LiveTvReminderClickedAction(this).invoke(list.orEmpty(), updatedProgramme)
            if (updatedProgramme != null) {
                mViewModel.fetchAndUpdateReminderNotification()
                hideLoading()
                showSnackBar(Localization.getByResName("lbl_popup_reminder_confirmation"))
            } else {
                hideLoading()
                showSnackBar(Localization.getByResName("lbl_popup_reminder_error"))
            }
        }
    }

    internal fun whenPageSelected(position: Int) {
        mViewModel.fetchProgramIfNeeded(position)
    }

    /**
     * A 16:9 box across the screen width. For example, a width of 1080 px gives a height of 610,
     * since 1080 / 1.77 is 610.17. A tablet in landscape instead uses the full width with a fixed
     * height of 350 converted by toPx.
     */
    private fun setVideoPlayerView() {
        minimizedVideoWidth = (requireActivity() as Activity).getScreenWidth()
        if (isTablet()) {
            if (isScreenLandscape()) {
                view?.findViewById<PlayerView>(R.id.playerView)!!.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    350.toPx()
                )
            } else {
                view?.findViewById<PlayerView>(R.id.playerView)!!.layoutParams = LinearLayout.LayoutParams(
                    minimizedVideoWidth,
                    (minimizedVideoWidth / 1.77).toInt()
                )
            }
        } else {
            view?.findViewById<PlayerView>(R.id.playerView)!!.layoutParams = LinearLayout.LayoutParams(
                minimizedVideoWidth,
                (minimizedVideoWidth / 1.77).toInt()
            )
        }
    }

    private fun setVideoFullscreenView() {
        view?.findViewById<PlayerView>(R.id.playerView)!!.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * setKeepContentOnPlayerReset keeps the last frame visible while the player is reset between
     * streams. Gestures are attached here. The fullscreen adapters are created before any channel
     * data arrives.
     */
    private fun setupVideoPlayerView() {
        view?.findViewById<PlayerView>(R.id.playerView)?.setKeepContentOnPlayerReset(true)
        view?.findViewById<PlayerView>(R.id.playerView)
            ?.findViewById<SeekBar>(R.id.exoProgress)
            ?.progressDrawable?.setTint(configRepository.getNonCatchupTimelineColor())

        setVideoPlayerView()
        setupFullscreenChannelList()
        setupFullscreenProgramList()

        view?.findViewById<PlayerView>(R.id.playerView)!!.setOnTouchListener(
            object : OnGestureListener(requireContext(), requireActivity().getScreenWidth()) {
                // A tap toggles the controller as the extracted gesture handler does.
                private val tapHandler = PlayerGestureListener(this@LiveTvFragment, requireContext(), 0)

                override fun onClick() = tapHandler.onClick()

                // Ignored while minimized. From Default, a left swipe opens the channel list and a
                // right swipe opens the programme list, each after a parental check on the current
                // programme. From any open panel, a swipe closes it.
                override fun onSwipeLeft() {
                    if (controllerViewState == VideoPlayerViewState.Minimized) {
                        return
                    }
                    hideControls()

                    when (controllerViewState) {
                        is VideoPlayerViewState.Default -> {
                            isWaitingForPin = true
                            val program = mViewModel.viewState.currentClickedProgram
                            LockVideoUtil().checkIfLocked(
                                program?.isAdult == 1,
                                program?.rating?.value
                            ) { isEnabled ->
                                isWaitingForPin = false
                                if (isEnabled) {
                                    PinCheckDialog(requireContext()).apply {
                                        setParentalPin(mViewModel.parentalPin)
                                        onSuccess {
                                            showFullscreenChannelList()
                                        }
                                        onFailure {
                                            hideLoading()
                                        }
                                    }.create().show()
                                } else {
                                    showFullscreenChannelList()
                                }
                            }
                        }
                        is VideoPlayerViewState.ChannelList -> {
                            hideFullscreenChannelList()
                        }
                        is VideoPlayerViewState.ProgramList -> {
                            hideFullscreenProgramList()
                        }
                        is VideoPlayerViewState.VideoInfo -> {
                            hideFullscreenVideoInfo()
                        }
                        else -> {}
                    }
                }

                override fun onSwipeRight() {
                    if (controllerViewState == VideoPlayerViewState.Minimized) {
                        return
                    }
                    hideControls()

                    when (controllerViewState) {
                        is VideoPlayerViewState.Default -> {
                            isWaitingForPin = true
                            val program = mViewModel.viewState.currentClickedProgram
                            LockVideoUtil().checkIfLocked(
                                program?.isAdult == 1,
                                program?.rating?.value
                            ) { isEnabled ->
                                isWaitingForPin = false
                                if (isEnabled) {
                                    PinCheckDialog(requireContext()).apply {
                                        setParentalPin(mViewModel.parentalPin)
                                        onSuccess {
                                            showFullscreenProgramList()
                                        }
                                        onFailure {
                                            hideLoading()
                                        }
                                    }.create().show()
                                } else {
                                    showFullscreenProgramList()
                                }
                            }
                        }
                        is VideoPlayerViewState.ChannelList -> {
                            hideFullscreenChannelList()
                        }
                        is VideoPlayerViewState.ProgramList -> {
                            hideFullscreenProgramList()
                        }
                        is VideoPlayerViewState.VideoInfo -> {
                            hideFullscreenVideoInfo()
                        }
                        else -> {}
                    }
                }

                // From Default an upward swipe shows the video info panel, while a downward swipe
                // does nothing. From a panel, either swipe closes it.
                override fun onSwipeTop() {
                    if (controllerViewState == VideoPlayerViewState.Minimized) {
                        return
                    }
                    hideControls()

                    when (controllerViewState) {
                        is VideoPlayerViewState.Default -> {
                            showFullscreenVideoInfo()
                        }
                        is VideoPlayerViewState.ChannelList -> {
                            hideFullscreenChannelList()
                        }
                        is VideoPlayerViewState.ProgramList -> {
                            hideFullscreenProgramList()
                        }
                        is VideoPlayerViewState.VideoInfo -> {
                            hideFullscreenVideoInfo()
                        }
                        else -> {}
                    }
                }

                override fun onSwipeBottom() {
                    if (controllerViewState == VideoPlayerViewState.Minimized) {
                        return
                    }
                    hideControls()

                    when (controllerViewState) {
                        is VideoPlayerViewState.Default -> {

                        }
                        is VideoPlayerViewState.ChannelList -> {
                            hideFullscreenChannelList()
                        }
                        is VideoPlayerViewState.ProgramList -> {
                            hideFullscreenProgramList()
                        }
                        is VideoPlayerViewState.VideoInfo -> {
                            hideFullscreenVideoInfo()
                        }
                        else -> {}
                    }
                }
            }
        )
    }

    /**
     * Each hide returns the state to Default. Each show first hides the controller so it does not
     * overlap the sliding panel.
     */
    internal fun hideFullscreenVideoInfo() {
        controllerViewState = VideoPlayerViewState.Default
        view?.findViewById<View>(R.id.bottomSlideView)!!.animateHideViewToBottom()
    }

    internal fun showFullscreenVideoInfo() {
        LoggerUtil().log(DEBUG, "Event: show info for video ${mViewModel.viewState.currentClickedProgram?.epgAttributes?.id}")

        if (view?.findViewById<PlayerView>(R.id.playerView)!!.isControllerVisible) {
            view?.findViewById<PlayerView>(R.id.playerView)!!.hideController()
        }
        controllerViewState = VideoPlayerViewState.VideoInfo
        view?.findViewById<View>(R.id.bottomSlideView)!!.animateShowViewFromBottom()
    }

    /**
     * Recreated on each channel click so the adapter holds the current channel. The old adapter's
     * contents are dropped.
     */
    private fun setupFullscreenProgramList() {
        view?.findViewById<RecyclerView>(R.id.fullscreenProgramList)!!
            .apply {
                layoutManager = LinearLayoutManager(requireContext())

                fullScreenProgrammeAdapter =
                    EpgAdapter(null, -1, true, mViewModel.viewState.currentClickedChannel, this@LiveTvFragment)
                adapter = fullScreenProgrammeAdapter
            }
    }

    private fun setupFullscreenChannelList() {
        view?.findViewById<RecyclerView>(R.id.fullscreenChannelList)!!
            .apply {
                layoutManager = LinearLayoutManager(requireContext())

                fullscreenChannelAdapter =
                    EpgChannelAdapter(null, true) { currentChannel, _ ->
                        mViewModel.onChannelClick(currentChannel)
                    }

                adapter = fullscreenChannelAdapter
            }
    }

    /**
     * Hides both side panels at once without animation. It is used when the player returns to
     * portrait.
     */
    internal fun resetFullscreenOptionView() {
        controllerViewState = VideoPlayerViewState.Default
        view?.findViewById<View>(R.id.leftSlideView)!!.hide()
        view?.findViewById<View>(R.id.rightSlideView)!!.hide()
    }

    internal fun hideFullscreenChannelList() {
        controllerViewState = VideoPlayerViewState.Default
        view?.findViewById<View>(R.id.leftSlideView)!!.animateHideViewToLeft()
    }

    internal fun hideFullscreenProgramList() {
        controllerViewState = VideoPlayerViewState.Default
        view?.findViewById<View>(R.id.rightSlideView)!!.animateHideViewToRight()
    }

    private fun hideControls() {
        view?.findViewById<PlayerView>(R.id.playerView)?.run {
            if (this.isControllerVisible) {
                this.hideController()
            }
        }
    }

    internal fun showFullscreenChannelList() {
        if (view?.findViewById<PlayerView>(R.id.playerView)!!.isControllerVisible) {
            view?.findViewById<PlayerView>(R.id.playerView)!!.hideController()
        }
        controllerViewState = VideoPlayerViewState.ChannelList
        view?.findViewById<View>(R.id.leftSlideView)!!.animateShowViewFromLeft()
    }

    internal fun showFullscreenProgramList() {
        if (view?.findViewById<PlayerView>(R.id.playerView)!!.isControllerVisible) {
            view?.findViewById<PlayerView>(R.id.playerView)!!.hideController()
        }
        controllerViewState = VideoPlayerViewState.ProgramList
        view?.findViewById<View>(R.id.rightSlideView)!!.animateShowViewFromRight()
    }

    /**
     * Tablets only resize while minimized. Phones rebuild the portrait or landscape layout from
     * the new orientation, and that is how the orientation requests above take effect.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isTablet()) {
            if (controllerViewState == VideoPlayerViewState.Minimized) {
                setVideoPlayerView()
            }
        } else {
            if (isScreenLandscape()) {
                onScreenOrientationLandscape()
            } else {
                onScreenOrientationPortrait()
            }
        }
    }

    /**
     * Leaves the expanded player: tablets go back to the minimized layout, phones to portrait,
     * whose configuration change then applies that layout.
     */
    private fun ResetOrientationToDefault() {
        if (isTablet()) {
            onScreenOrientationPortrait()
        } else {
            setOrientationPortraitAndUnspecified()
        }
    }

    /**
     * Hides the controls used only when expanded, shows the toolbar and pads the content below it,
     * then shrinks the player. The state is set to Minimized last, after resetFullscreenOptionView
     * has set it to Default.
     */
    internal fun onScreenOrientationPortrait() {
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.videoChannel).hide()
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.fullscreenButton).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_fullscreen))
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<TextView>(R.id.exoStartTime).hide()
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<TextView>(R.id.exoEndTime).hide()
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.backToLiveButton).hide()
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.closePlayerButton).hide()
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.showProgramInfoButton).hide()

        resetFullscreenOptionView()
        showToolbar()
        (requireActivity() as BaseActivity).setWindowInset()
        view?.findViewById<FrameLayout>(R.id.liveTvContent)!!.setPadding(0, (requireActivity() as Activity).getToolbarSize(), 0, 0)

        setVideoPlayerView()
        disableFullscreen()
        controllerViewState = VideoPlayerViewState.Minimized
    }

    /**
     * An expanded state that already exists, such as an open panel, is kept; only Minimized
     * becomes Default. The toolbar and top padding are removed so the player fills the screen.
     */
    internal fun onScreenOrientationLandscape() {
        if (controllerViewState == VideoPlayerViewState.Minimized) {
            controllerViewState = VideoPlayerViewState.Default
        }
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.fullscreenButton).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_fullscreen_exit))
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<TextView>(R.id.exoStartTime).show()
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<TextView>(R.id.exoEndTime).show()
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.backToLiveButton).show()
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.videoChannel).show()
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.closePlayerButton).show()
        view?.findViewById<PlayerView>(R.id.playerView)!!.findViewById<ImageView>(R.id.showProgramInfoButton).show()

        hideToolbar()
        (requireActivity() as BaseActivity).resetWindowInset()
        view?.findViewById<FrameLayout>(R.id.liveTvContent)!!.setPadding(0, 0, 0, 0)

        setVideoFullscreenView()

        setFullscreen()
    }

    /**
     * One builder is reused; only its aspect ratio is updated before each entry into
     * picture-in-picture mode.
     */
    private val mPictureInPictureParamsBuilder = PictureInPictureParams.Builder()

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)

        if (isInPictureInPictureMode) {
            view?.findViewById<PlayerView>(R.id.playerView)!!.hideController()
        }
    }

    /**
     * An open panel closes first. An expanded tablet player clicks the fullscreen button to
     * minimize, and a landscape phone is asked to turn to portrait. Otherwise the player may enter
     * picture-in-picture mode or the default back handling runs.
     */
    override fun onBackPress() {
        when (controllerViewState) {
            is VideoPlayerViewState.ChannelList -> {
                hideFullscreenChannelList()
            }
            is VideoPlayerViewState.ProgramList -> {
                hideFullscreenProgramList()
            }
            is VideoPlayerViewState.VideoInfo -> {
                hideFullscreenVideoInfo()
            }
            else -> {
                if (isTablet() && controllerViewState !=  VideoPlayerViewState.Minimized) {
                    view?.findViewById<ImageView>(R.id.fullscreenButton)!!.performClick()
                } else if (!isTablet() && isScreenLandscape()){
                    setOrientationPortraitAndUnspecified()
                } else {
                    openPlayerAsPiPIfNeeded()
                }
            }
        }
    }

    /**
     * Only on API 26 and up inside PictureInPictureLivePlayerActivity. The ratio comes from the
     * player view's size, so 1920 x 1080 gives 1.78 and is accepted, while 300 x 1000 gives 0.3
     * and nothing happens.
     */
    private fun openPlayerAsPiPIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && activity is PictureInPictureLivePlayerActivity) {

            val aspectRatio = Rational(
                view?.findViewById<PlayerView>(R.id.playerView)!!.width,
                view?.findViewById<PlayerView>(R.id.playerView)!!.height)
            val aspectRatioFloat = aspectRatio.toFloat()
            // Picture-in-picture only accepts aspect ratios within this range
            if (0.41841F <= aspectRatioFloat &&
                aspectRatioFloat <= 2.39F
            ) {
                mPictureInPictureParamsBuilder.setAspectRatio(aspectRatio)
                requireActivity().enterPictureInPictureMode(mPictureInPictureParamsBuilder.build())
            }
        } else {
            super.onBackPress()
        }
    }

    /**
     * Panels left open are closed, then the layout for the current orientation is applied again.
     */
    override fun onResume() {
        super.onResume()

        when (controllerViewState) {
            is VideoPlayerViewState.ChannelList -> {
                hideFullscreenChannelList()
            }
            is VideoPlayerViewState.ProgramList -> {
                hideFullscreenProgramList()
            }
            is VideoPlayerViewState.VideoInfo -> {
                hideFullscreenVideoInfo()
            }
            else -> {}
        }

        if (isScreenLandscape()) {
            onScreenOrientationLandscape()
        } else {
            onScreenOrientationPortrait()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("MyApp", "App onPause")
        // Stops the counter without logging. The session logs are sent in onStop.
        pauseWatchedCount()
    }

    override fun onStop() {
        super.onStop()
        Log.d("MyApp", "App onStop")

        // The WATCHING log refers to the last played programme, while the STOP log refers to the
        // currently clicked programme and channel.
        LoggerUtil().logWatchActivity(
            LoggerUtil.WatchedLogs.WATCHING,
            null,
            lastWatchedVideo,
            lastWatchedChannel,
            deliveryMethod,
            null,
            watchDataSecondsElapsed,
            isCatchupLog
        )

        Log.d(
            "WatchLog",
            "WatchDataSecondsElapsed: $watchDataSecondsElapsed, Server Duration interval: ${mViewModel.watchedLogInterval}, watchedDataIntervalCount: $watchedDataIntervalCount"
        )

        LoggerUtil().logWatchActivity(
            LoggerUtil.WatchedLogs.STOP,
            null,
            mViewModel.viewState.currentClickedProgram,
            mViewModel.viewState.currentClickedChannel,
            deliveryMethod,
            null,
            null,
            isCatchupLog
        )

        pauseWatchedCount()
    }

    override fun hasToolbar(): Boolean = true

    override fun isOnlyPortrait(): Boolean = false

    /**
     * MainActivity shows the side menu icon; any other host shows a back icon.
     */
    override fun getToolbarLeftIcon(): Int? =
        if (activity is MainActivity) R.drawable.ic_side_menu else R.drawable.ic_back

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Search is offered unless isCgt() or isNeon() is true.
        if (!isCgt() && !isNeon()) {
            inflater.inflate(R.menu.search_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.searchIcon -> {
                findNavController().navigate(HomeNavGraphDirections.toSearchFragment())
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * In MainActivity the base behaviour runs. Elsewhere the same path as back is used, which may
     * enter picture-in-picture mode.
     */
    override fun onLeftToolbarIconClick() {
        if (activity is MainActivity) {
            super.onLeftToolbarIconClick()
        } else {
            openPlayerAsPiPIfNeeded()
        }
    }
}

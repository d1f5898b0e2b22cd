/*
 * Plays one on-demand video (a movie, trailer or episode) and shows sliding panels for video info,
 * rating and subtitle/audio choice over the player controls. Data comes in through fetchData, and
 * the view model emits VideoDataLoaded. The parental lock check runs next, and setupVideoPlayer
 * then configures exoPlayerUtil and fills the info panel. Player state callbacks start and stop
 * three main-thread Handler loops: a one-second progress poll, a half-second watched-time counter
 * that logs and saves progress, and a 10 ms next-episode countdown bar. The single
 * controllerViewState field decides which panel is open and which clicks, swipes and back presses
 * take effect.
 */
package co.quarevio.spectartv.ui.vod_player

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.fragment.navArgs
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.Caption
import co.quarevio.spectartv.data.model.CreditItem
import co.quarevio.spectartv.data.model.Credits
import co.quarevio.spectartv.data.model.MovieData
import co.quarevio.spectartv.data.model.TvShowData
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.model.isTvShow
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.animateHideViewToBottom
import co.quarevio.spectartv.extensions.animateHideViewToRight
import co.quarevio.spectartv.extensions.animateShowViewFromBottom
import co.quarevio.spectartv.extensions.animateShowViewFromRight
import co.quarevio.spectartv.extensions.fadeInView
import co.quarevio.spectartv.extensions.fadeOutView
import co.quarevio.spectartv.extensions.getDurationFromDisplayTimeSeconds
import co.quarevio.spectartv.extensions.getDurationInMinutes
import co.quarevio.spectartv.extensions.getOffsetTimeOfVOD
import co.quarevio.spectartv.extensions.getScreenWidth
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.invisible
import co.quarevio.spectartv.extensions.isScreenLandscape
import co.quarevio.spectartv.extensions.lifecycleAwareHandler
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.setSelectorColor
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.showDialogWithBranding
import co.quarevio.spectartv.extensions.showSnackbar
import co.quarevio.spectartv.extensions.toPx
import co.quarevio.spectartv.player.ExoAudio
import co.quarevio.spectartv.player.ExoPlayerUtil
import co.quarevio.spectartv.player.ExpandedControlsActivity
import co.quarevio.spectartv.ui.activities.BaseActivity
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.ui.widgets.CaptionTextView
import co.quarevio.spectartv.ui.widgets.StarRatingBar
import co.quarevio.spectartv.ui.widgets.TagTextView
import co.quarevio.spectartv.utils.Config
import co.quarevio.spectartv.utils.ImageCompressHelper
import co.quarevio.spectartv.utils.Localization
import co.quarevio.spectartv.utils.LockVideoUtil
import co.quarevio.spectartv.utils.LoggerUtil
import co.quarevio.spectartv.utils.LoggerUtil.LOG
import co.quarevio.spectartv.utils.OnGestureListener
import co.quarevio.spectartv.utils.ShareUtil
import co.quarevio.spectartv.utils.showNoConnectionDialog
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Player.STATE_ENDED
import com.google.android.exoplayer2.Player.STATE_IDLE
import com.google.android.exoplayer2.Player.STATE_READY
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import kotlin.math.roundToInt
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Screen for VOD playback that also acts as the ExoPlayerUtil listener: setupVideoPlayer registers
 * it with setListener, so onPlayerStateChanged and onPlayerError receive the player's callbacks.
 */
class VodPlayerFragment : BaseFragment<VodPlayerViewModel>(),
    KoinComponent,
    ExoPlayerUtil.PlayerStateListener {
    // Inject
    public override val mViewModel: VodPlayerViewModel by viewModel()
    /**
     * Used only to build the base address for the next-episode preview image.
     */
    private val userRepository: UserRepository by inject()
    /**
     * Supplies the branding colours (selected, accent, loader and timeline colours) for dialogs,
     * star bars, watchlist icons and the time bar.
     */
    private val configRepository: ConfigRepository by inject()
    /**
     * Wrapper around the local and cast player; every playback, caption, audio, position and
     * duration call in this fragment goes through it, so setupVideoPlayer has to configure it
     * before playback can report state.
     */
    private val exoPlayerUtil: ExoPlayerUtil by inject()

    // Variables
    private var clickedRateValue = 0
    /**
     * Which overlay owns the screen: Default (plain controls), VideoInfo, Rate or Caption. The
     * show/hide methods set it, and the click, swipe and back handlers branch on it, so the info
     * and subtitle panels can only open from Default.
     */
    private var controllerViewState: ControllerViewState = ControllerViewState.Default
    /**
     * Seconds of counted playback before the first progress save after each setupVideoPlayer;
     * later saves use syncWatchedInterval.
     */
    private val initSyncWatchedInterval = 60
    /**
     * Seconds between progress saves after the first one; setupView replaces it with the view
     * model's value when that is not null.
     */
    private var syncWatchedInterval = 15
    /**
     * Set once a cast session starts or is already running at setup; from then the control
     * dispatcher turns local play requests into opening the cast controller.
     */
    private var isCastAlreadyStarted = false
    /**
     * Delivery label sent with every watch log; it starts as dash and is set to hls when a loaded
     * URL carries the HLS query marker.
     */
    private var deliveryMethod = "dash"
    /**
     * Culture of the chosen subtitle track; an empty string stands for subtitles off and makes the
     * "disabled" row appear selected in the list.
     */
    private var selectedCaption = ""
    /**
     * Language code of the chosen audio track, matched by substring against the player's track
     * codes; when it is empty or matches nothing, the first track is marked selected.
     */
    private var selectedAudioLanguage = ""
    /**
     * True until the first ready-and-playing state of a video, when updateMediaSource runs once;
     * openNextEpisode sets it back to true for the next item.
     */
    private var defaultCaptionNeeded = true
    /**
     * Runs playerProgressListener; it is posted on each ready-and-playing state and cleared when
     * playback stops or the next item is triggered.
     */
    private var playerProgressHandler = Handler(Looper.getMainLooper())
    /**
     * Runs the 10 ms countdown bar refresh; cleared when counting ends, when the player closes and
     * in onStop, and reposted in onStart while the countdown card is visible.
     */
    private var nextEpisodeProgressBarHandler = Handler(Looper.getMainLooper())
    /**
     * Seasons of the show, where index 0 is season 1, read by getNextEpisode; only the row-URL
     * path of fetchData fills it, so the other entry paths find no next episode.
     */
    private var currentTvShowList: List<TvShowData>? = null
    /**
     * When true, the trailer's MovieData replaces the main movie for URL, captions and DRM, and
     * the watchlist buttons stay hidden.
     */
    private var isTrailer = false
    private val args: VodPlayerFragmentArgs by navArgs()
    /**
     * Subtitle rows currently shown, kept so a click can deselect all of them before selecting
     * itself; replaced on every fill.
     */
    private var listOfCaptionViewHolder: MutableList<CaptionTextView> = mutableListOf()
    /**
     * Same role as listOfCaptionViewHolder for the audio track rows.
     */
    private var listOfAudioViewHolder: MutableList<CaptionTextView> = mutableListOf()
    /**
     * Bound to the looper of the thread that creates the fragment, or null when that thread has
     * none; only closeWithDelay callers and onStop touch it.
     */
    private val captionViewHandler = Looper.myLooper()?.let { Handler(it) }
    /**
     * Closes the subtitle panel; runOnUiThread lets it run from whichever handler posts it.
     */
    private val captionCloseRunnable = Runnable {
        requireActivity().runOnUiThread {
            hideCaptionSelectionView()
        }
    }
    /**
     * Set when playback enters the last ten seconds of a tv-show episode, so the countdown is not
     * restarted on every progress tick; cleared after the next item is triggered.
     */
    var isNextEpisodeCounterStarted = false
    /**
     * Set when a ready player is paused, so the next ready-and-playing state logs RESUME instead
     * of PLAY.
     */
    private var isPaused = false
    /**
     * True while the user drags the time bar; a countdown cannot start during a drag, so scrubbing
     * into the last seconds starts it only after release.
     */
    private var isDragging = false
    /**
     * Layout inflated by BaseFragment; the overrides below ask for no toolbar, a locked drawer and
     * no portrait-only restriction.
     */
    override fun getLayout() = R.layout.fragment_vod_player
    override fun hasToolbar() = false
    override fun isDrawerMenuLocked() = true
    override fun isOnlyPortrait() = false

    // region Watched section
    private var watchedContentCount = 0f
    /**
     * Value watchedContentCount must reach exactly to trigger a save; both move in steps of 0.5
     * and the targets are whole numbers, so the equality check is hit exactly.
     */
    private var watchedContentCountMax = 0f
    /**
     * Playback seconds since the last WATCHING log, sent as watchedInterval; reset after each
     * interval log and on each play start.
     */
    private var watchDataSecondsElapsed = 0f
    /**
     * Seconds counted toward the view model's watchedLogInterval; it is compared before it is
     * advanced, so with an interval of 30 the log fires on the 61st tick, about 30 s after the
     * loop starts because the first tick runs at once.
     */
    private var watchedDataIntervalCount = 0f
    /**
     * Main-thread handler that runs updateWatchedCount; pauseWatchedCount removes the loop and
     * startOrContinueWatchedCount posts it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Ticks every half second while playing. Each tick adds 0.5 s to the counters, sends a
     * periodic WATCHING log and saves progress when the save target is reached. With the defaults,
     * the first save comes on tick 120 (60 s) and later saves every 30 ticks (15 s).
     */
    private val updateWatchedCount = object : Runnable {
        override fun run() {
            watchedContentCount += 0.5f
            // Reschedules itself before doing the work; pauseWatchedCount removes this pending
            // post to stop the loop.
            mainHandler.postDelayed(this, 500)
            // A null interval from the view model skips interval logging entirely; saving below
            // still runs.
            mViewModel.watchedLogInterval?.toInt()?.apply {
                if (watchedDataIntervalCount >= this) {
                    LoggerUtil().logWatchActivity(
                        LoggerUtil.WatchedLogs.WATCHING,
                        video = mViewModel.viewState.videoData,
                        watchedInterval = watchDataSecondsElapsed,
                        delivery = deliveryMethod
                    )
                    // Reset
                    watchDataSecondsElapsed = 0f
                    // Both interval counters restart from zero; the 0.5 added just below already
                    // counts toward the next interval.
                    watchedDataIntervalCount = 0f
                }
            }

            // Watch time
            watchDataSecondsElapsed += 0.5f
            watchedDataIntervalCount += 0.5f

            // Save time
            if (watchedContentCount == watchedContentCountMax) {
                // Restarts the count and switches the target from the initial 60 s to the regular
                // interval; for example, a syncWatchedInterval of 15 gives a save every 30 ticks
                // from here.
                watchedContentCount = 0f
                watchedContentCountMax = syncWatchedInterval.toFloat()
                saveVideoWatchedTime()
            }
        }
    }

    /**
     * Polls the player once a second and reports the position in whole seconds; it reschedules
     * itself first, so only removeCallbacks on playerProgressHandler stops it.
     */
    private val playerProgressListener: Runnable = object : Runnable {
        override fun run() {
            playerProgressHandler.postDelayed(this, 1000)
            exoPlayerUtil.getPlaybackPosition()?.let {
                // Integer division truncates, so 12 999 ms is reported as 12 s.
                onPlayerProgressChange(((it / 1000).toInt()))
            }
        }
    }

    /**
     * Refreshes the next-episode countdown bar about every 10 ms until it is removed from
     * nextEpisodeProgressBarHandler.
     */
    private val nextEpisodeProgressBarRunnable = object : Runnable {
        override fun run() {
            nextEpisodeProgressBarHandler.postDelayed(this, 10)
            onNextEpisodeProgressBarChange()
        }
    }

    /**
     * Wires the view before loading data, then takes the server's save interval if the view model
     * has one.
     */
    override fun setupView() {
        bindView()
        fetchData()
        mViewModel.syncWatchedInterval?.let {
            syncWatchedInterval = it.toInt()
        }
    }

    /**
     * Observers are attached against viewLifecycleOwner, so they stop with the view and are
     * attached again when the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerUtil().log(LOG.INFO, "Screen view: Vod Player")
        initObservers()
    }

    /**
     * Picks one of three sources in order. First is a VideoData passed in the arguments, which
     * also sets trailer mode if requested. Next is a video id, and last the row URL together with
     * the show's season list. Each path ends in a view-model load whose result comes back through
     * viewEvent.
     */
    internal fun fetchData() {
        args.vodVideoData?.let {
            if (args.isTrailer) {
                isTrailer = true
            }
            mViewModel.updateVideoData(it)
        } ?: run {
            if (args.vodId != null) {
                // The non-null assertion matches the check just above; args is a read-only navArgs
                // value.
                mViewModel.fetchVideoDataById(args.vodId!!)
            } else {
                // Only this path stores the season list, so automatic next episodes work only when
                // the row carried tv-show data.
                currentTvShowList = args.vodTvShowRowData?.tvShowList
                mViewModel.fetchVideoData(args.vodRowData?.url)
            }
        }
    }

    fun initObservers() {
        mViewModel.errorConnectionMessage.observe(viewLifecycleOwner) {
            // Each error emission opens a retry dialog whose action runs fetchData again with the
            // same arguments.
            requireContext().showNoConnectionDialog(configRepository.selectedColor) {
                fetchData()
            }
        }

        mViewModel.viewEvent.observe(viewLifecycleOwner) { event ->
            when (event) {
                is VodPlayerViewEvent.VideoDataLoaded -> {
                    // Uses the same choice of URL as setupVideoPlayer, so the delivery label
                    // matches the stream that will play.
                    val videoUrl = if (isTrailer) {
                        event.videoData?.trailerData?.url
                    } else {
                        event.videoData?.movieData?.url
                    }
                    // The match ignores case, so upper- and lower-case forms of the query marker
                    // both switch the label.
                    if (videoUrl?.contains("detected_delivery_method=hls", true) == true) {
                        deliveryMethod = "hls"
                    }
                    // The adult flag counts as false when the data has none; PinRequiredHandler
                    // receives the whole event.
                    LockVideoUtil().checkIfLocked(
                        event.videoData?.isAdult ?: false,
                        event.videoData?.parentalRating,
                        // Locked content asks for the PIN before the player is set up.
                        callBack = PinRequiredHandler(this, event)
                    )
                }
                is VodPlayerViewEvent.VideoRated -> {
                    // A null grade opens the already-rated dialog; any other grade is shown in the
                    // info panel and closes the rate view.
                    if (event.grade == null) {
                        openAlreadyRatedDialog()
                    } else {
                        onVideoRated(event.grade!!)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Branded alert with a localized title, message and OK button; the empty button listener still
     * closes it, because AlertDialog buttons dismiss the dialog by default.
     */
    private fun openAlreadyRatedDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(Localization.getByResName("lbl_error"))
        builder.setMessage(Localization.getByResName("lbl_user_cant_rate"))
        builder.setPositiveButton(Localization.getByResName("lbl_popup_confirm_btn_ok")) { dialog, which ->
        }
        builder.showDialogWithBranding(configRepository.selectedColor)
    }

    /**
     * Sends a MediaInfo to the current cast session, starting at position and playing if autoPlay
     * is set. Returns without action when there is no cast context, session or remote client. The
     * callback opens the expanded controls on the first status update and then unregisters itself,
     * so they open once per load.
     */
    private fun loadRemoteMedia(item: MediaInfo, position: Int, autoPlay: Boolean) {
        val remoteMediaClient: RemoteMediaClient =
            (activity as MainActivity).mCastContext?.sessionManager?.currentCastSession?.remoteMediaClient
                ?: return

        remoteMediaClient.registerCallback(object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                val intent = Intent(requireActivity(), ExpandedControlsActivity::class.java)
                startActivity(intent)

                remoteMediaClient.unregisterCallback(this)
            }
        })
        // Cast load requests take the start time in milliseconds, so position has to be given in
        // ms.
        remoteMediaClient.load(
            MediaLoadRequestData.Builder()
                .setMediaInfo(item)
                .setAutoplay(autoPlay)
                .setCurrentTime(position.toLong()).build()
        )
    }

    /**
     * Configures exoPlayerUtil for the loaded video and fills the info panel. The order matters:
     * the watched counter is stopped and reset first, and cast, view and listener wiring follow.
     * Next come URL, captions, audio, start position, flags and DRM, and last the cast player is
     * loaded if a session is already active. A null videoData skips the player setup but still
     * runs the lifecycle hookup and the cast check.
     */
    internal fun setupVideoPlayer(videoData: VideoData?) {
        val movieData: MovieData? = if (isTrailer) {
            videoData?.trailerData
        } else {
            videoData?.movieData
        }
        LoggerUtil().log(LOG.DEBUG, "Event: open vod ${movieData?.url}")
        // Stops any counter left running from a previous video before the reset, so the new
        // video's first save is 60 s of playback away.
        pauseWatchedCount()
        watchedContentCount = 0f
        watchedContentCountMax = initSyncWatchedInterval.toFloat()
        // Cast metadata uses the video's title and summary, with empty strings when they are
        // missing, and the cast image from the view model.
        videoData?.let { data ->
            exoPlayerUtil.setMetaData(
                data.title ?: "",
                data.summary ?: "",
                mViewModel.getCastVideoImage(data.id, args.vodRowData?.displayId)
            )

            // Binds the cast button inside the player layout to the cast framework, then shows it
            // only when the view model enables casting.
            CastButtonFactory.setUpMediaRouteButton(
                requireActivity(),
                requireView().findViewById<PlayerView>(R.id.playerView)
                    .findViewById(R.id.mediaRouteButton)
            )
            requireView().findViewById<PlayerView>(R.id.playerView)
                .findViewById<MediaRouteButton>(R.id.mediaRouteButton).isVisible =
                mViewModel.isChromeCastEnabled
            // When casting starts, clicking the local pause button stops local playback, and
            // isCastAlreadyStarted routes later play presses to the cast controller; when casting
            // ends, only the activity flag is cleared.
            exoPlayerUtil.setCastListener {
                if (it) {
                    (activity as? MainActivity)?.isCasting = true
                    requireView().findViewById<PlayerView>(R.id.playerView)
                        .findViewById<ImageButton>(R.id.exo_pause).performClick()
                    isCastAlreadyStarted = true
                } else {
                    (activity as? MainActivity)?.isCasting = false
                }
            }
            exoPlayerUtil.setOpenCastControllerListener {
                val intent = Intent(requireContext(), ExpandedControlsActivity::class.java)
                startActivity(intent)
            }

            // Load player
            exoPlayerUtil.setPlayerView(
                requireView().findViewById<PlayerView>(R.id.playerView)
            )
            // From here the fragment receives the player's state changes, which drive the watched
            // counter and the progress poll.
            exoPlayerUtil.setListener(this)

            // Default settings
            exoPlayerUtil.setUrl(movieData?.url)
            // Each video is set up as a single item with no playlist; the -1 default caption means
            // no subtitle until the caption block picks one.
            exoPlayerUtil.setPlaylist(null)
            exoPlayerUtil.setDebugLogger(true)
            exoPlayerUtil.setDefaultCaption(-1)

            // Caption support
            movieData?.let {
                // Runs only when the stream has a subtitle list; without one, neither the list nor
                // a default track is set here.
                movieData.captionList?.let { captionList ->
                    // Show on the player layout caption selection icon
                    requireView().findViewById<PlayerView>(R.id.playerView)
                        .findViewById<ImageView>(R.id.captionSelectButton)
                        ?.show()

                    exoPlayerUtil.setCaptionList(captionList)

                    // Check if account has caption setting
                    val defaultCaption = mViewModel.defaultCaption
                    // The account default is matched by culture; for example, default "en" with
                    // captions [de, en] selects index 1. A default not in the list leaves
                    // selectedCaption empty and keeps the -1 set above, so subtitles start off.
                    if (defaultCaption != null && defaultCaption != "") {
                        var captionObject: Caption? = null
                        captionList.forEach {
                            if (it.culture == defaultCaption) {
                                captionObject = it
                            }
                        }
                        selectedCaption = captionObject?.culture ?: ""
                        // If two tracks share the culture, setDefaultCaption is called for each of
                        // them and the last index wins.
                        captionList.forEachIndexed { index, caption ->
                            if (selectedCaption == caption.culture) {
                                exoPlayerUtil.setDefaultCaption(index)
                            }
                        }
                    } else {
                        // Set default value in case of Disabled caption
                        selectedCaption = ""
                        exoPlayerUtil.setDefaultCaption(-1)
                    }
                }
            }

            // The account's audio language is passed through as it is; an empty value is sent
            // explicitly, so a choice from a previous video does not carry over in
            // selectedAudioLanguage.
            val defaultAudio = mViewModel.defaultAudio
            if (!defaultAudio.isNullOrEmpty()) {
                selectedAudioLanguage = defaultAudio
                exoPlayerUtil.setDefaultAudio(audioCode = selectedAudioLanguage)
            } else {
                selectedAudioLanguage = ""
                exoPlayerUtil.setDefaultAudio(audioCode = "")
            }

            // Check for continue player position
            exoPlayerUtil.resetPlaybackPosition()
            // The resume point comes from the row's display time in seconds and is converted to
            // milliseconds, so 90 s becomes 90 000 ms. A time that cannot be read starts at 0, and
            // without a row the position stays reset.
            args.vodRowData?.currentProgress?.let {
                exoPlayerUtil.setPlaybackPosition(
                    (it.getDurationFromDisplayTimeSeconds() ?: 0) * 1000
                )
            }

            // The first flag is false for this screen; whether the content itself is audio-only
            // comes from the data.
            exoPlayerUtil.isAudio(isAudio = false, isAudioContent = data.audioOnly)

            // Live
            exoPlayerUtil.setLive(isLive = false)
            // HLS mode is turned on only for certain Config builds and only when the URL path
            // contains "hls/"; every other case sets it off.
            if (Config.isMoviemix() || Config.isMKSVOD() || Config.isRTSSVOD()) {
                if (movieData?.url?.contains("hls/") == true) {
                    exoPlayerUtil.isHLS(isHls = true)
                } else {
                    exoPlayerUtil.isHLS(isHls = false)
                }
            } else {
                exoPlayerUtil.isHLS(isHls = false)
            }

            // Audio only content shows the cover image over the video
            if (data.audioOnly) {
                // For audio-only content, the cover image fills the picture area, loaded from the
                // same image source as the info panel; for video it is hidden, so it cannot stay
                // visible from an earlier audio item.
                requireView().findViewById<PlayerView>(R.id.playerView)
                    .findViewById<ImageView>(R.id.imageOverVideo).show()
                Glide.with(requireContext())
                    .load(mViewModel.getVideoImage(data.id, args.vodRowData?.displayId))
                    .into(
                        requireView().findViewById<PlayerView>(R.id.playerView)
                            .findViewById<ImageView>(R.id.imageOverVideo)
                    )
            } else {
                requireView().findViewById<PlayerView>(R.id.playerView)
                    .findViewById<ImageView>(R.id.imageOverVideo).hide()
            }

            // Drm
            if (!movieData?.drmUrl.isNullOrBlank()) {
                // Blank or missing DRM URLs are passed as null, so every setup sets the DRM value
                // explicitly.
                exoPlayerUtil.setDrmUrl(movieData?.drmUrl)
            } else {
                exoPlayerUtil.setDrmUrl(null)
            }

            // Show play video info
            requireView().findViewById<PlayerView>(R.id.playerView)
                .findViewById<TextView>(R.id.videoTitle).text = data.title

            // The info panel is filled only inside this block, because it needs non-null data.
            setVideoInfoContent(data)
        }
        lifecycleAwareHandler(this, exoPlayerUtil)

        // An already running cast session takes the new video at once and counts as started, so
        // local play presses will open the cast controller.
        if ((activity as MainActivity).isCasting) {
            exoPlayerUtil.loadCastItem(
                castPlayer = (activity as MainActivity).mCastPlayer,
                castContext = (activity as MainActivity).mCastContext
            )
            isCastAlreadyStarted = true
        }
    }

    // Video Info Player View

    private fun checkLastControlViewState() {
    }

    private fun resetPlayerControlView() {
    }

    /**
     * Returns to Default: the info panel slides down and both control holders fade back in,
     * mirroring showVideoInfoView.
     */
    private fun hideVideoInfoView() {
        controllerViewState = ControllerViewState.Default
        requireView().findViewById<View>(R.id.bottomSlideView).animateHideViewToBottom()
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<FrameLayout>(R.id.videoControlHolder).fadeInView()
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<ConstraintLayout>(R.id.bottomVideoControlHolder).fadeInView()
    }

    /**
     * Hides the player controller first so it does not sit over the panel, then slides the info
     * panel up and fades the controls out. Cancel and rate are hidden, because only the Rate state
     * shows them.
     */
    private fun showVideoInfoView() {
        if (requireView().findViewById<PlayerView>(R.id.playerView)
            .isControllerVisible
        ) {
            requireView().findViewById<PlayerView>(R.id.playerView)
                .hideController()
        }
        controllerViewState = ControllerViewState.VideoInfo
        requireView().findViewById<View>(R.id.bottomSlideView).animateShowViewFromBottom()
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<FrameLayout>(R.id.videoControlHolder).fadeOutView()
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<ConstraintLayout>(R.id.bottomVideoControlHolder).fadeOutView()

        requireView().findViewById<View>(R.id.cancelButton).invisible()
        requireView().findViewById<View>(R.id.rateButton).invisible()
    }

    // endregion
    // region Caption View section
    private fun hideCaptionSelectionView() {
        // Back to Default: the subtitle panel slides out to the right and both control holders
        // fade back in.
        controllerViewState = ControllerViewState.Default
        requireView().findViewById<View>(R.id.captionSelectionView).animateHideViewToRight()
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<FrameLayout>(R.id.videoControlHolder).fadeInView()
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<ConstraintLayout>(R.id.bottomVideoControlHolder).fadeInView()
    }

    /**
     * Same steps as showVideoInfoView, but the panel slides in from the right; both lists are
     * rebuilt on every opening so they reflect the current selection.
     */
    private fun showCaptionSelectionView() {
        if (requireView().findViewById<PlayerView>(R.id.playerView)
            .isControllerVisible
        ) {
            requireView().findViewById<PlayerView>(R.id.playerView)
                .hideController()
        }
        controllerViewState = ControllerViewState.Caption
        requireView().findViewById<View>(R.id.captionSelectionView).animateShowViewFromRight()
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<FrameLayout>(R.id.videoControlHolder).fadeOutView()
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<ConstraintLayout>(R.id.bottomVideoControlHolder).fadeOutView()

        fillAudioLanguageList()
        fillCaptionList()
    }

    /**
     * Rebuilds the subtitle list: first a "disabled" row tagged -1, then one row per track tagged
     * with its list index, marking the one whose culture equals selectedCaption. Nothing is
     * rebuilt while no video data is loaded.
     */
    private fun fillCaptionList() {
        mViewModel.viewState.videoData?.let { videoData ->
            val movieData: MovieData? = if (isTrailer) {
                videoData.trailerData
            } else {
                videoData.movieData
            }
            requireView().findViewById<LinearLayout>(R.id.captionListHolder).removeAllViews()
            listOfCaptionViewHolder = mutableListOf()
            addCaptionToList(
                Caption(null, "", null, null), selectedCaption == "", -1
            )
            movieData?.captionList?.forEachIndexed { index, caption ->
                addCaptionToList(caption, caption.culture == selectedCaption, index)
            }
        }
    }

    /**
     * Asks the player for its audio tracks and rebuilds the list in the callback, hiding the whole
     * audio section when there are none. If selectedAudioLanguage matches any track code by
     * substring, every matching track is marked; otherwise the first track is. For example, stored
     * "en" with tracks [de, en-US] marks en-US, and stored "fr" marks de.
     */
    private fun fillAudioLanguageList() {
        exoPlayerUtil.getAudioSelection { audioList ->
            if (audioList.isEmpty()) {
                requireView().findViewById<View>(R.id.audioLanguageHolder).hide()
            } else {
                requireView().findViewById<View>(R.id.audioLanguageHolder).show()
            }
            requireView().findViewById<LinearLayout>(R.id.audioListHolder).removeAllViews()
            listOfAudioViewHolder = mutableListOf()
            val hasSelectedLanguage = selectedAudioLanguage.isNotEmpty() &&
                audioList.any { it.languageCode.contains(selectedAudioLanguage) }
            audioList.forEachIndexed { index, audio ->
                if (hasSelectedLanguage || index != 0) {
                    addAudioToList(audio, hasSelectedLanguage && audio.languageCode.contains(selectedAudioLanguage))
                } else {
                    addAudioToList(audio, true)
                }
            }
        }
    }

    /**
     * Builds one audio row labelled with the localized language name, or the player's language
     * name as a fallback, and tagged with the track position. A null track adds nothing. A click
     * deselects all rows, stores the code and passes the position and 1 to updateMediaSource.
     */
    private fun addAudioToList(audio: ExoAudio?, isSelected: Boolean) {
        if (audio == null) return
        val languageName =
            Localization.getByResNameNullable("lbl_language_name_${audio.languageCode}")
                ?: audio.language
        val captionItem = CaptionTextView(requireContext())
        captionItem.text = languageName
        captionItem.tag = audio.position
        if (isSelected) {
            captionItem.setSelected()
        } else {
            captionItem.setNotSelected()
        }
        captionItem.setOnSafeClickListener {
            listOfAudioViewHolder.forEach {
                it.setNotSelected()
            }
            captionItem.setSelected()
            selectedAudioLanguage = audio.languageCode
            exoPlayerUtil.updateMediaSource(captionItem.tag as Int, 1)
        }
        requireView().findViewById<LinearLayout>(R.id.audioListHolder).addView(captionItem)
        listOfAudioViewHolder.add(captionItem)
    }

    /**
     * Schedules the subtitle panel to close after 7 seconds; removing the earlier post first means
     * repeated calls push the deadline back instead of stacking closes.
     */
    private fun closeWithDelay(handler: Handler) {
        handler.removeCallbacks(captionCloseRunnable)
        handler.postDelayed(captionCloseRunnable, 7000)
    }

    /**
     * Builds one subtitle row; a null caption adds nothing. The label is the localized language
     * name for the culture when one exists, otherwise the culture itself, or the "disabled" text
     * for an empty culture.
     */
    private fun addCaptionToList(caption: Caption?, isSelected: Boolean = false, index: Int) {
        if (caption == null) {
            return
        }
        val captionName = if (caption.culture.isNullOrEmpty()) {
            Localization.getByResName("lbl_disabled")
        } else {
            caption.culture
        }
        val captionItem = CaptionTextView(requireContext())
        val translatedLang = Localization.getByResName("lbl_language_name_$captionName")
        if (!translatedLang.isNullOrBlank()) {
            captionItem.text = translatedLang
        } else {
            captionItem.text = captionName
        }
        captionItem.tag = index
        if (isSelected) {
            captionItem.setSelected()
        } else {
            captionItem.setNotSelected()
        }
        // A click always moves the highlight, but the culture is stored, and the row's index and 2
        // are sent to updateMediaSource, only when the caption's culture is not null.
        captionItem.setOnSafeClickListener {
            listOfCaptionViewHolder.forEach {
                it.setNotSelected()
            }
            captionItem.setSelected()
            if (caption.culture != null) {
                selectedCaption = caption.culture!!
                exoPlayerUtil.updateMediaSource(captionItem.tag as Int, 2)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.captionListHolder).addView(captionItem)
        listOfCaptionViewHolder.add(captionItem)
    }

    // endregion
    private fun setVideoInfoContent(videoData: VideoData) {

        // Fills the info and rate panels and styles the player for one video. Both star bars get a
        // null listener before the real listeners are attached further down.
        requireView().findViewById<StarRatingBar>(R.id.ratingBar).addOnStarChangeListener(null)
        requireView().findViewById<StarRatingBar>(R.id.ratingInVideoInfo).addOnStarChangeListener(null)

        // This runs after bindView, so this played colour replaces the accent colour set there;
        // unplayed and buffered parts share the remaining-time colour.
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<DefaultTimeBar>(R.id.exo_progress)
            .setPlayedColor(configRepository.catchupTimelineColor)
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<DefaultTimeBar>(R.id.exo_progress)
            .setUnplayedColor(configRepository.remainingTimelineColor)
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<DefaultTimeBar>(R.id.exo_progress)
            .setBufferedColor(configRepository.remainingTimelineColor)

        requireView().findViewById<TextView>(R.id.videoInfoTitle).text = videoData.title
        // Under one Config build, the heading shows the original title and the subtitle line shows
        // the title; elsewhere the subtitle view keeps its layout visibility.
        if (Config.isMKSVOD()){
            requireView().findViewById<View>(R.id.videoInfoSubTitle).show()
            requireView().findViewById<TextView>(R.id.videoInfoTitle).text = videoData.originalTitle
            requireView().findViewById<TextView>(R.id.videoInfoSubTitle).text = videoData.title
        }
        requireView().findViewById<TextView>(R.id.videoInfoSubTitle)
            .setTextColor(configRepository.selectedColor)
        setupWatchListView(videoData)
        // Tags are rebuilt from scratch in this order: genres, runtime in minutes, year;
        // addTagToList drops null values.
        requireView().findViewById<LinearLayout>(R.id.videoInfoTagHolder).removeAllViews()
        videoData.genre?.forEach {
            addTagToList(it.name)
        }
        addTagToList(videoData.runTimeDuration?.let { it.getDurationInMinutes() })
        addTagToList(videoData.year)

        // The IMDb tag appears only for certain Config builds and ratings of 7 or more: 6.9 shows
        // nothing, 7.0 shows a "7.0" tag.
        if (Config.isMoviemix()||Config.isRTSSVOD()) {
            videoData.imdb?.rating?.let {
                if (it >= 7f) {
                    addImdbToTagList(it)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.videoDescription).text = videoData.summary
        Glide.with(requireContext())
            .load(mViewModel.getVideoImage(videoData.id, displayId = args.vodRowData?.displayId))
            .into(requireView().findViewById(R.id.videoImage))

        requireView().findViewById<StarRatingBar>(R.id.ratingBar)
            .setStarColor(configRepository.selectedColor)
        // Only stores the picked value; the rate button in openRateView sends it later.
        requireView().findViewById<StarRatingBar>(R.id.ratingBar)
            .addOnStarChangeListener {
                clickedRateValue = it
            }
        requireView().findViewById<StarRatingBar>(R.id.ratingBar)
            .setStarColor(configRepository.selectedColor)


        // Click updates are switched off on this bar, which shows the user's current rating; a
        // star change on it opens the rate view.
        requireView().findViewById<StarRatingBar>(R.id.ratingInVideoInfo).apply {
            isOnClickUpdateEnabled = false
            starSize = StarRatingBar.Size.MIDDLE
            setRating(videoData.userRating, configRepository.selectedColor)
        }
        requireView().findViewById<StarRatingBar>(R.id.ratingInVideoInfo)
            .setRating(
                videoData.userRating, configRepository.selectedColor
            )
        requireView().findViewById<StarRatingBar>(R.id.ratingInVideoInfo)
            .addOnStarChangeListener {
                openRateView()
            }

        // Each non-empty credit group becomes one line in genreList through fillCreditsView.
        videoData.credits?.let {
            requireView().findViewById<LinearLayout>(R.id.genreList).removeAllViews()
            fillCreditsView(it)
        }

        requireView().findViewById<View>(R.id.shareButton).setOnSafeClickListener {
            ShareUtil.shareUrl(requireActivity(), videoData.shareUrl)
        }
        // The share button is shown except under certain Config builds; its click handler is set
        // either way.
        if (!Config.isMoviemix() && !Config.isRTSSVOD()){
            requireView().findViewById<View>(R.id.shareButton).show()
        }
        requireView().findViewById<TextView>(R.id.captionTitle)
            .setTextColor(configRepository.selectedColor)
        requireView().findViewById<TextView>(R.id.captionTitle)
            .text = Localization.getByResName("lbl_subtitles")
        requireView().findViewById<TextView>(R.id.audioTitle)
            .setTextColor(configRepository.selectedColor)
        requireView().findViewById<TextView>(R.id.audioTitle)
            .text = Localization.getByResName("lbl_audio")

        // After casting has started, a play request opens the cast controller and returns false,
        // so the local player does not start; pause requests, and all requests before casting, go
        // to the default dispatcher.
        requireView().findViewById<PlayerView>(R.id.playerView).setControlDispatcher(object : DefaultControlDispatcher() {
            override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {
                if (playWhenReady && isCastAlreadyStarted) {
                    // Interrupt local player playing and open cast content
                    exoPlayerUtil.openCastController()
                    return false
                }
                return super.dispatchSetPlayWhenReady(player, playWhenReady)
            }
        })
    }

    /**
     * IMDb tags use the TagTextView IMDb style and show the rating via Float.toString, so 7.5f
     * appears as "7.5".
     */
    private fun addImdbToTagList(rating: Float) {
        val imdbTagView = TagTextView(requireContext())
        imdbTagView.text = rating.toString()
        imdbTagView.setImdbView()
        requireView().findViewById<LinearLayout>(R.id.videoInfoTagHolder).addView(imdbTagView)
    }

    /**
     * Adds one line per non-null credit group in a fixed order (actors, writers, directors,
     * producers, editors, authors), each with its own singular and plural label.
     */
    private fun fillCreditsView(credits: Credits) {
        credits.actors?.let {
            createGenreItemString(
                it,
                Localization.getByResNameNullable("lbl_vod_actor"),
                Localization.getByResNameNullable("lbl_vod_actors")
            )
        }
        credits.writers?.let {
            createGenreItemString(
                it,
                Localization.getByResNameNullable("lbl_vod_writer"),
                Localization.getByResNameNullable("lbl_vod_writers")
            )
        }
        credits.directors?.let {
            createGenreItemString(
                it,
                Localization.getByResNameNullable("lbl_vod_director"),
                Localization.getByResNameNullable("lbl_vod_directors")
            )
        }
        credits.producers?.let {
            createGenreItemString(
                it,
                Localization.getByResNameNullable("lbl_vod_produced_by"),
                Localization.getByResNameNullable("lbl_vod_produced_bys")
            )
        }
        credits.editor?.let {
            createGenreItemString(
                it,
                Localization.getByResNameNullable("lbl_vod_editor"),
                Localization.getByResNameNullable("lbl_vod_editors")
            )
        }
        credits.author?.let {
            createGenreItemString(
                it,
                Localization.getByResNameNullable("lbl_vod_author"),
                Localization.getByResNameNullable("lbl_vod_authors")
            )
        }
    }

    /**
     * Joins credit names after a label, using the singular label for one name and the plural label
     * otherwise. For example, names A and B give "<plural label> A, B", and one name C gives
     * "<singular label> C". An empty list adds no line.
     */
    private fun createGenreItemString(
        item: List<CreditItem>,
        genreSingleItemString: String?,
        genreMultiItemString: String?
    ) {
        if (item.isEmpty()) {
            return
        }
        var genreItemString = "$genreMultiItemString "
        if (item.size == 1) {
            genreItemString = "$genreSingleItemString "
        }
        item.forEachIndexed { index, value ->
            var splitter = ""
            if (index != 0) {
                splitter = ", "
            }
            genreItemString += "$splitter${value.name}"
        }
        addGenreItem(genreItemString)
    }

    /**
     * One full-width credit line with a bottom margin of 15.toPx(), a text style looked up by name
     * in a fixed package, and a fixed colour resource.
     */
    private fun addGenreItem(textString: String) {
        val genreTextView = TextView(requireContext())

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, 0, 15.toPx())
        genreTextView.layoutParams = params
        genreTextView.text = textString
        genreTextView.setTextAppearance(
            requireContext(),
            genreTextView.getResources().getIdentifier(
                "DescFullScreenVideoText",
                "style",
                "com.morescreens.rtssvod"
            )
        )
        genreTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.player_buffered_progress
            )
        )
        requireView().findViewById<LinearLayout>(R.id.genreList).addView(genreTextView)
    }

    /**
     * Watchlist buttons are offered only for full movies that are not tv shows, outside two Config
     * builds. The status is fetched first, and the callback shows both buttons and sets their
     * selected state, icon and colour. It then wires their clicks. In every other case only the
     * player's button is hidden.
     */
    private fun setupWatchListView(videoData: VideoData) {
        val tvShow = videoData.isTvShow()
        if (!isTrailer && !tvShow && !Config.isCgt() && !Config.isNeon()) {
            getWatchListStatus(videoId = videoData.id) {
                requireView().findViewById<PlayerView>(R.id.playerView)
                    ?.findViewById<ImageView?>(R.id.saveToWatchListButton)
                    ?.show()
                requireView().findViewById<View>(R.id.myContentButton).show()
                requireView().findViewById<PlayerView>(R.id.playerView)
                    ?.findViewById<ImageView?>(R.id.saveToWatchListButton)?.isSelected = it
                requireView().findViewById<ImageView>(R.id.myContentButton).isSelected = it
                requireView().findViewById<PlayerView>(R.id.playerView)
                    ?.findViewById<ImageView?>(R.id.saveToWatchListButton)?.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            requireContext().resources,
                            R.drawable.ic_my_content_selector, null
                        )
                    )
                requireView().findViewById<ImageView>(R.id.myContentButton)
                    .setImageDrawable(
                        ResourcesCompat.getDrawable(
                            requireContext().resources,
                            R.drawable.ic_my_content_selector, null
                        )
                    )
                requireView().findViewById<PlayerView>(R.id.playerView)
                    ?.findViewById<ImageView?>(R.id.saveToWatchListButton)
                    ?.setSelectorColor(
                        configRepository.loaderColor
                    )
                requireView().findViewById<ImageView>(R.id.myContentButton)
                    .setSelectorColor(
                        configRepository.loaderColor
                    )
                // Each button toggles from its own selected state: selected removes the video,
                // unselected adds it.
                requireView().findViewById<PlayerView>(R.id.playerView)
                    ?.findViewById<ImageView?>(R.id.saveToWatchListButton)
                    ?.setOnSafeClickListener {
                        addOrRemoveFromWatchlist(
                            it.isSelected,
                            videoData
                        )
                    }
                requireView().findViewById<View>(R.id.myContentButton)
                    .setOnSafeClickListener {
                        addOrRemoveFromWatchlist(
                            it.isSelected,
                            videoData
                        )
                    }
            }
        } else {
            requireView().findViewById<PlayerView>(R.id.playerView)
                ?.findViewById<ImageView?>(R.id.saveToWatchListButton)?.hide()
        }
    }

    /**
     * Hands the view model's boolean watchlist status for this id straight to the caller.
     */
    private fun getWatchListStatus(videoId: String?, function: (status:Boolean) -> Unit) {
        mViewModel.getUserContentList(
            videoId,
            callBack = { contentData ->
                function(contentData)
            }
        )
    }

    /**
     * Removes when isSelected, otherwise adds. Removal needs the watchlist entry's id from the
     * view state; with no entry or no id, nothing happens and the buttons keep their state. Both
     * callbacks update both buttons together and show a snackbar.
     */
    internal fun addOrRemoveFromWatchlist(
        isSelected: Boolean,
        currentVideo: VideoData
    ) {
        val id = currentVideo.id

        if (isSelected) {
            getWatchListData()?.let {
                it.id?.let { it1 ->
                    mViewModel.removeFromWatchList(it1, callBack = {
                        requireView().findViewById<ImageView?>(R.id.saveToWatchListButton)?.isSelected = false
                        requireView().findViewById<ImageView?>(R.id.myContentButton)?.isSelected = false
                        requireView().findViewById<View>(R.id.vodRootView)
                            .showSnackbar(Localization.getByResName("lbl_watchlist_removed"))
                    })
                }
            }
        } else {
            mViewModel.addToWatchList(
                id,
                callBack = {
                    requireView().findViewById<ImageView?>(R.id.saveToWatchListButton)?.isSelected = true
                    requireView().findViewById<ImageView?>(R.id.myContentButton)?.isSelected = true
                    requireView().findViewById<View>(R.id.vodRootView)
                        .showSnackbar(Localization.getByResName("lbl_watchlist_added"))
                })
        }
    }

    /**
     * The entry held in the view state, whose id removal uses.
     */
    private fun getWatchListData(): UserContent? {
        return mViewModel.viewState.watchListData
    }

    /**
     * Null tags are skipped, so a missing runtime or year adds no empty tag.
     */
    private fun addTagToList(tag: String?) {
        if (tag == null) {
            return
        }
        val tagTextView = TagTextView(requireContext())
        tagTextView.text = tag
        requireView().findViewById<LinearLayout>(R.id.videoInfoTagHolder).addView(tagTextView)
    }

    /**
     * Switches the info panel to rate mode: rate holder in, info out, buttons shown and labelled.
     * The rate button sends clickedRateValue, which stays 0 if no star was picked, and the result
     * returns through the VideoRated event.
     */
    private fun openRateView() {
        controllerViewState = ControllerViewState.Rate
        requireView().findViewById<View>(R.id.rateHolder).fadeInView()
        requireView().findViewById<View>(R.id.videoInfoHolder).fadeOutView()
        requireView().findViewById<View>(R.id.cancelButton).show()
        requireView().findViewById<View>(R.id.rateButton).show()

        requireView().findViewById<TextView>(R.id.rateTitle)
            .text = Localization.getByResName("lbl_vod_rate_title")
        requireView().findViewById<TextView>(R.id.cancelButton)
            .text = Localization.getByResName("lbl_vod_rate_cancel")
        requireView().findViewById<View>(R.id.cancelButton).setOnClickListener {
            closeRateView()
        }
        requireView().findViewById<TextView>(R.id.rateButton).background.setTint(
            configRepository.selectedColor
        )
        requireView().findViewById<TextView>(R.id.rateButton)
            .text = Localization.getByResName("lbl_vod_rate_rate")
        requireView().findViewById<TextView>(R.id.rateButton).setOnClickListener {
            mViewModel.onRate(clickedRateValue)
        }
    }

    /**
     * Back to VideoInfo; cancel and rate are made invisible again, since only the Rate state shows
     * them.
     */
    private fun closeRateView() {
        controllerViewState = ControllerViewState.VideoInfo
        requireView().findViewById<View>(R.id.rateHolder).fadeOutView()
        requireView().findViewById<View>(R.id.videoInfoHolder).fadeInView()
        requireView().findViewById<View>(R.id.cancelButton).invisible()
        requireView().findViewById<View>(R.id.rateButton).invisible()
    }

    /**
     * Shows the confirmed grade in the accent colour, replacing the display set in
     * setVideoInfoContent with the selected colour, then leaves rate mode.
     */
    private fun onVideoRated(grade: String) {
        requireView().findViewById<StarRatingBar>(R.id.ratingInVideoInfo).setRating(
            grade, configRepository.accentColor
        )
        closeRateView()
    }

    /**
     * Wires all overlay input once per view: taps, swipes, panel buttons, close and time-bar
     * scrubbing. Most handlers act only in the one controllerViewState they belong to and ignore
     * input otherwise.
     */
    private fun bindView() {
        requireView().findViewById<PlayerView>(R.id.playerView).setOnClickListener {
            when (controllerViewState) {
                ControllerViewState.Caption -> hideCaptionSelectionView()
                else -> return@setOnClickListener
            }
        }

        // Gesture handler on the control overlay: a tap toggles the controller, and a downward
        // swipe closes the info panel when it is open.
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<FrameLayout>(R.id.exoControlView).setOnTouchListener(
                object : OnGestureListener(requireContext(), requireActivity().getScreenWidth()) {
                    override fun onClick() {
                        super.onClick()
                        if (requireView().findViewById<PlayerView>(R.id.playerView).isControllerVisible) {
                            requireView().findViewById<PlayerView>(R.id.playerView).hideController()
                        } else {
                            requireView().findViewById<PlayerView>(R.id.playerView).showController()
                        }
                    }

                    override fun onSwipeBottom() {
                        super.onSwipeBottom()
                        when (controllerViewState) {
                            ControllerViewState.VideoInfo -> hideVideoInfoView()
                            else -> return
                        }
                    }

                    override fun onSwipeTop() {
                        super.onSwipeTop()
                        when (controllerViewState) {
                            ControllerViewState.Default -> return
                            else -> return
                        }
                    }
                })

        requireView().findViewById<PlayerView>(R.id.playerView)
            .setControllerVisibilityListener { visibility ->
                when (visibility) {
                    View.VISIBLE -> checkLastControlViewState()
                    View.GONE -> resetPlayerControlView()
                }
            }

        // The info button is hidden for certain Config builds; its listener below is attached
        // anyway.
        if (Config.isMoviemix() || Config.isMKSVOD() || Config.isRTSSVOD()) {
            requireView().findViewById<PlayerView>(R.id.playerView)
                .findViewById<ImageView>(R.id.showVodInfoButton)
                .hide()
        }
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<ImageView>(R.id.showVodInfoButton)
            .setOnClickListener {
                when (controllerViewState) {
                    ControllerViewState.Default -> showVideoInfoView()
                    else -> return@setOnClickListener
                }
            }

        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<ImageView>(R.id.captionSelectButton)
            .setOnSafeClickListener {
                when (controllerViewState) {
                    ControllerViewState.Default -> showCaptionSelectionView()
                    else -> return@setOnSafeClickListener
                }
            }

        requireView().findViewById<ImageView>(R.id.arrowUp).setOnClickListener {
            when (controllerViewState) {
                ControllerViewState.VideoInfo -> hideVideoInfoView()
                else -> return@setOnClickListener
            }
        }

        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<ImageView>(R.id.closePlayerButton)
            .setOnSafeClickListener {
                closeVodPlayer()
            }

        // This accent played colour is replaced by the catch-up colour once setVideoInfoContent
        // runs for the loaded data.
        requireView().findViewById<PlayerView>(R.id.playerView).findViewById<DefaultTimeBar?>(R.id.exo_progress)
            ?.setPlayedColor(configRepository.accentColor)

        // Only start and stop matter here: isDragging keeps the next-episode countdown from
        // starting during a scrub.
        requireView().findViewById<PlayerView>(R.id.playerView)
            .findViewById<DefaultTimeBar>(R.id.exo_progress).addListener(object : TimeBar.OnScrubListener {
                override fun onScrubStart(timeBar: TimeBar, position: Long) {
                    isDragging = true
                }

                override fun onScrubMove(timeBar: TimeBar, position: Long) {
                }

                override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                    isDragging = false
                }
            })
    }

    /**
     * On phones, every resume forces landscape and fullscreen; tablets keep their orientation.
     */
    override fun onResume() {
        super.onResume()
        if (!isTablet()) {
            setOrientationLandscape()
            onScreenOrientationLandscape()
        }
    }

    /**
     * Reapplies insets and fullscreen after a rotation into landscape; a rotation to portrait
     * changes nothing here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isScreenLandscape()) {
            onScreenOrientationLandscape()
        }
    }

    private fun onScreenOrientationLandscape() {
        (requireActivity() as BaseActivity).resetWindowInset()
        setFullscreen()
    }

    /**
     * Back closes an open panel only while the controller is visible; in every other case,
     * including a panel open with the controller hidden, it closes the player.
     */
    override fun onBackPress() {
        when {
            requireView().findViewById<PlayerView>(R.id.playerView).isControllerVisible && controllerViewState == ControllerViewState.VideoInfo -> hideVideoInfoView()
            requireView().findViewById<PlayerView>(R.id.playerView).isControllerVisible && controllerViewState == ControllerViewState.Rate -> closeRateView()
            requireView().findViewById<PlayerView>(R.id.playerView).isControllerVisible && controllerViewState == ControllerViewState.Caption -> hideCaptionSelectionView()
            else -> closeVodPlayer()
        }
    }

    /**
     * Leaves the player: restores orientation on phones, stops the countdown bar, exits fullscreen
     * and restores window insets, then hands the back press to the base class.
     */
    private fun closeVodPlayer() {
        if (!isTablet()) {
            setOrientationPortraitAndUnspecified()
        }
        nextEpisodeProgressBarHandler.removeCallbacks(nextEpisodeProgressBarRunnable)
        disableFullscreen()
        (requireActivity() as MainActivity).setWindowInset()
        super.onBackPress()
    }

    /**
     * Reads the navigation argument directly rather than the isTrailer field.
     */
    fun isTrailer() = args.isTrailer

    /**
     * Central playback state handler. While playing and ready, it starts the progress poll and
     * watched counter and logs PLAY or RESUME. Any other state stops the poll and the counter, and
     * a ready-but-paused player logs the interval watched and then PAUSE.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // The screen stays on only while play is wanted and the player is neither idle nor ended,
        // so buffering keeps it on.
        requireView().findViewById<PlayerView>(R.id.playerView)?.keepScreenOn =
            playbackState != STATE_IDLE && playbackState != STATE_ENDED && playWhenReady

        if (playWhenReady && playbackState == STATE_READY) {
            playerProgressHandler.post(playerProgressListener)
            // Runs on the first ready-and-playing state, and again after openNextEpisode sets the
            // flag back; the callback shows the caption button.
            if (defaultCaptionNeeded) {
                defaultCaptionNeeded = false
                exoPlayerUtil.updateMediaSource {
                    requireView().findViewById<PlayerView>(R.id.playerView)
                        ?.findViewById<ImageView?>(R.id.captionSelectButton)?.show()
                }
            }
            // Fit mode keeps the whole picture visible and letterboxes what does not match the
            // view's shape.
            requireView().findViewById<PlayerView>(R.id.playerView)
                .setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            if (isPaused) {
                isPaused = false
                LoggerUtil().logWatchActivity(
                    LoggerUtil.WatchedLogs.RESUME,
                    video = mViewModel.viewState.videoData,
                    delivery = deliveryMethod
                )
            } else {
                LoggerUtil().logWatchActivity(
                    LoggerUtil.WatchedLogs.PLAY,
                    video = mViewModel.viewState.videoData,
                    delivery = deliveryMethod
                )
            }
            // Reset
            watchDataSecondsElapsed = 0f
            watchedDataIntervalCount = 0f
            // The interval counters restart from zero on each play or resume, so the next WATCHING
            // log covers only time after this point.
            startOrContinueWatchedCount()
        } else {
            playerProgressHandler.removeCallbacks(playerProgressListener)
            // Only a ready player with play switched off counts as a pause; buffering or ending
            // stops the counter without pause logs.
            if (playbackState == STATE_READY) {
                LoggerUtil().logWatchActivity(
                    LoggerUtil.WatchedLogs.WATCHING,
                    video = mViewModel.viewState.videoData,
                    watchedInterval = watchDataSecondsElapsed,
                    delivery = deliveryMethod
                )
                LoggerUtil().logWatchActivity(
                    LoggerUtil.WatchedLogs.PAUSE,
                    video = mViewModel.viewState.videoData,
                    delivery = deliveryMethod
                )
                isPaused = true
            }
            pauseWatchedCount()
        }
    }

    /**
     * Sizes the container to the video's shape. A video wider than the screen ratio gets a height
     * of container width divided by video ratio; otherwise the container fills its parent,
     * centred. For example, a 1920x1080 video (1.78) on a 1080x2340 screen (0.46) in a 1080 px
     * container gives a height of 608. It requires the player to have a video format.
     */
    private fun applyAspectRatio(
        container: FrameLayout,
        exoPlayer: SimpleExoPlayer
    ) {
        val videoRatio = exoPlayer.videoFormat!!.width.toFloat() / exoPlayer.videoFormat!!.height

        val display = requireActivity().windowManager.defaultDisplay
        val displaySize = Point()
        display.getSize(displaySize)
        val screenRatio = displaySize.x.toFloat() / displaySize.y.toFloat()
        if (videoRatio > screenRatio) {
            val newHeight = (container.measuredWidth / videoRatio).roundToInt()
            container.layoutParams.height = newHeight
            container.requestLayout()
        } else {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            params.gravity = Gravity.CENTER
            container.layoutParams = params
        }
    }

    /**
     * Called every second with the position in seconds. Tv-show content goes to the next-episode
     * check. Other content closes the player once fewer than 2 seconds remain, for example at 5999
     * of a 6000-second duration.
     */
    private fun onPlayerProgressChange(playbackPosition: Int) {
        val videoDuration = exoPlayerUtil.getVideoDuration()

        Log.d(
            "PlayerProgress",
            "onPlayerProgressChange - playbackPosition: $playbackPosition, videoDuration: $videoDuration"
        )

        val currentVideoData = mViewModel.viewState.videoData
        if (currentVideoData.isTvShow()) {
            checkIfNeedsNextEpisodeCounting(playbackPosition, currentVideoData)
        } else {
            if (exoPlayerUtil.getVideoDuration() - playbackPosition < 2) {
                onVideoPlayingDone()
            }
        }
    }

    /**
     * Closes through runOnUiThread, which runs at once when the caller is already on the main
     * thread, as the progress poll is.
     */
    private fun onVideoPlayingDone() {
        requireActivity().runOnUiThread {
            closeVodPlayer()
        }
    }

    /**
     * Starts the countdown once the position passes duration minus 11, which is the last 10
     * seconds, unless the user is scrubbing or it has already started; a 1500 s episode starts it
     * at 1490 s. The flag is set even without a next episode, but the bar and card open only when
     * one exists.
     */
    private fun checkIfNeedsNextEpisodeCounting(
        currentTimePosition: Int,
        currentVideoData: VideoData?
    ) {
        val didReachStartThreshold = currentTimePosition > (exoPlayerUtil.getVideoDuration() - 11)
        val nextEpisode = getNextEpisode(currentVideoData)

        if (!isDragging && didReachStartThreshold && !isNextEpisodeCounterStarted) {
            // Start with counting if device has next episode
            Log.d("NextEpisode", "Count progress started")
            isNextEpisodeCounterStarted = true
            nextEpisode?.let {
                nextEpisodeProgressBarHandler.post(nextEpisodeProgressBarRunnable)
                openNextEpisodeProgressView(nextEpisode)
            }
        }

        // Check if TvShow episode is at its end
        if (isNextEpisodeCounterStarted && exoPlayerUtil.getVideoDuration() - currentTimePosition < 2) {
            Log.d("NextEpisode", "Count progress done")
            onNextEpisodeCountingDone(nextEpisode)
        }
    }

    /**
     * Passes the remaining time in milliseconds to the bar; a missing position skips this tick.
     */
    private fun onNextEpisodeProgressBarChange() {
        val playbackPosition = exoPlayerUtil.getPlaybackPosition() ?: return
        updateNextEpisodeProgressBar(exoPlayerUtil.getVideoDurationMS() - playbackPosition)

    }

    /**
     * Shrinks an overlay over the preview image as the episode ends, with width = image width /
     * 10000 × (remaining ms − 1000). For a 300 px image, 11 000 ms left gives 300, 6000 gives 150
     * and 1000 gives 0. If the image has no width yet, the dimension resource is used instead: 300
     * − 300/10000 = 300 with integer division.
     */
    private fun updateNextEpisodeProgressBar(countProgress: Long) {
        val nextEpisodeImageWidth = requireView().findViewById<ImageView>(R.id.nextEpisodeImage)
            ?.let { it.width.toFloat() }

        val nextEpisodeWidthDimen =
            resources.getDimension(R.dimen.next_episode_image_width).toInt()
        Log.d(
            "PlayerProgress",
            "updateNextEpisodeProgressBar - nextEpisodeImageWidth: $nextEpisodeImageWidth, nextEpisodeWidthDimen: $nextEpisodeWidthDimen"
        )
        val newImageProgressWidth: Int = if (nextEpisodeImageWidth != 0f && nextEpisodeImageWidth != null) {
            (nextEpisodeImageWidth / 10000 * (countProgress - 1000)).toInt()
        } else {
            nextEpisodeWidthDimen - (nextEpisodeWidthDimen / 10000)
        }
        Log.d("PlayerProgress", "updateNextEpisodeProgressBar - newImageProgressWidth: $newImageProgressWidth")

        requireView().findViewById<View>(R.id.progressOverlay).layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT).also { params ->
                    params.width = newImageProgressWidth
                    // Height 0 in a ConstraintLayout means match constraints, so once top and
                    // bottom are tied to the image below, the overlay takes the image's height.
                    params.height = 0
                }

        // Starts from the holder's current constraints and ties the overlay's top, bottom and
        // right edges to the image, so the overlay stays right-aligned and shrinks toward the
        // right edge.
        val constraintSet =  ConstraintSet().apply {
            clone(requireView().findViewById<ConstraintLayout>(R.id.nextEpisodeProgressHolder))

            // Position
            connect(
                requireView().findViewById<View>(R.id.progressOverlay).id,
                ConstraintSet.TOP,
                requireView().findViewById<ImageView>(R.id.nextEpisodeImage)!!.id,
                ConstraintSet.TOP
            )
            connect(
                requireView().findViewById<View>(R.id.progressOverlay).id,
                ConstraintSet.BOTTOM,
                requireView().findViewById<ImageView>(R.id.nextEpisodeImage)!!.id,
                ConstraintSet.BOTTOM
            )
            connect(
                requireView().findViewById<View>(R.id.progressOverlay).id,
                ConstraintSet.RIGHT,
                requireView().findViewById<ImageView>(R.id.nextEpisodeImage)!!.id,
                ConstraintSet.RIGHT
            )
        }
        constraintSet.applyTo(requireView().findViewById(R.id.nextEpisodeProgressHolder))
    }

    /**
     * Season and episode numbers are treated as 1-based. The current season is list index season −
     * 1, and index episode in its video list is the following episode. For season 2 episode 3 it
     * reads list[1] video [3], which is episode 4; if that is missing, it reads list[2] video [0].
     * Non-numeric numbers or no list give null.
     */
    private fun getNextEpisode(currentVideoData: VideoData?): VodRowItem? {
        val episode = currentVideoData?.episodeNumber?.toIntOrNull()
        val currentSeason = currentVideoData?.seasonNumber?.toIntOrNull()
        var nextEpisode: VodRowItem? = null

        if (episode != null && currentSeason != null) {
            // Check for automatic next episode option in case of Tv Show content
            // Check current season episodes
            nextEpisode = currentTvShowList?.getOrNull(currentSeason - 1)?.videoList?.getOrNull(
                episode
            )
            if (nextEpisode == null) {
                // Check next season first episode
                nextEpisode = currentTvShowList?.getOrNull(currentSeason)?.videoList?.getOrNull(0)
            }
        }

        return nextEpisode
    }

    /**
     * The tickers stop before the next item loads, and the flag is cleared last so a new countdown
     * can start once the next item plays.
     */
    private fun onNextEpisodeCountingDone(nextEpisode: VodRowItem?) {
        closeNextEpisodeProgressView()
        nextEpisodeProgressBarHandler.removeCallbacks(nextEpisodeProgressBarRunnable)
        playerProgressHandler.removeCallbacks(playerProgressListener)
        onNextEpisodeTrigger(nextEpisode)
        isNextEpisodeCounterStarted = false
    }

    private fun closeNextEpisodeProgressView() {
        requireView().findViewById<View>(R.id.nextEpisodeProgressHolder).hide()
    }

    /**
     * Shows the countdown card with the text "Season X, Episode Y" using capitalized localized
     * labels, an upcoming title in the accent colour, and the episode's large image when it has an
     * id. The overlay starts at the full image width. The two buttons either skip the wait or
     * close the player.
     */
    private fun openNextEpisodeProgressView(nextEpisode: VodRowItem?) {
        // Init next episode view
        requireView().findViewById<View>(R.id.nextEpisodeProgressHolder).show()

        val seasonLocation = Localization.getByResName("lbl_season").capitalize()
        val episodeLocation = Localization.getByResName("lbl_episode").capitalize()

        val nextEpisodeInfoText =
            "$seasonLocation ${nextEpisode?.seasonNumber}, $episodeLocation ${nextEpisode?.episodeNumber}"

        requireView().findViewById<TextView>(R.id.nextEpisodeInfo).text = nextEpisodeInfoText
        requireView().findViewById<TextView>(R.id.nextEpisodeTitle).text =
            Localization.getByResName("status_upcoming")
        requireView().findViewById<TextView>(R.id.nextEpisodeTitle)
            .setTextColor(configRepository.accentColor)
        nextEpisode?.id?.let {
            Glide.with(this)
                .load(
                    ImageCompressHelper.getVodBigImage(
                        userRepository.getBaseRepo(),
                        it
                    )
                )
                .into(requireView().findViewById<ImageView>(R.id.nextEpisodeImage))
        }

        // Reset progress bar width
        requireView().findViewById<View>(R.id.progressOverlay).layoutParams.width =
            requireView().findViewById<ImageView>(R.id.nextEpisodeImage)!!.width

        // Next episode open button
        requireView().findViewById<View>(R.id.nextSeasonPlayButton).setOnSafeClickListener {
            // Skips the rest of the countdown and loads the next item at once, through the same
            // path as reaching the end.
            onNextEpisodeCountingDone(nextEpisode)
        }
        // Next episode close player button
        requireView().findViewById<View>(R.id.closeNextEpisodeButton).setOnSafeClickListener {
            requireActivity().runOnUiThread {
                closeVodPlayer()
            }
        }
    }

    private fun onNextEpisodeTrigger(nextEpisode: VodRowItem?) {
        Log.d("NextEpisode", "onNextEpisodeTrigger")
        // Close player view in case of no next media
        if (nextEpisode == null) {
            // With no next item the player closes; otherwise the next episode is fetched and the
            // panel state returns to Default.
            requireActivity().runOnUiThread {
                closeVodPlayer()
            }
            return
        } else {
            requireActivity().runOnUiThread {
                openNextEpisode(nextEpisode)
                controllerViewState = ControllerViewState.Default
            }
        }
    }

    /**
     * Marks the caption refresh as needed again and loads the episode by URL; the result returns
     * through VideoDataLoaded like the first video did.
     */
    private fun openNextEpisode(nextEpisode: VodRowItem?) {
        defaultCaptionNeeded = true
        mViewModel.fetchVideoData(nextEpisode?.url)
        Log.d("", "")
    }

    /**
     * Sends the video id, its runtime and the position formatted by getOffsetTimeOfVOD, or
     * "00:00:00" when the player has no position; trailers are never saved.
     */
    private fun saveVideoWatchedTime() {
        Log.d("Watched", "saveVideoWatchedTime")
        if (isTrailer()) {
            return
        }
        val videoData = mViewModel.viewState.videoData
        mViewModel.setVideoWatchedStatus(
            videoData?.id,
            exoPlayerUtil.getPlaybackPosition()?.getOffsetTimeOfVOD() ?: "00:00:00",
            videoData?.runTimeDuration
        )
    }

    /**
     * Stops the half-second loop; watchedContentCount keeps its value, so the save schedule
     * resumes where it stopped.
     */
    private fun pauseWatchedCount() {
        Log.d("Watched", "pauseWatchedCount")
        mainHandler.removeCallbacks(updateWatchedCount)
    }

    /**
     * Resets only the log interval count and posts the loop, whose first tick runs immediately.
     */
    private fun startOrContinueWatchedCount() {
        Log.d("Watched", "startOrContinueWatchedCount")
        watchedDataIntervalCount = 0f
        mainHandler.post(updateWatchedCount)
    }

    /**
     * Ends the session's logs with WATCHING for the unlogged seconds and then STOP, and stops the
     * watched loop, any pending subtitle close and the countdown bar.
     */
    override fun onStop() {
        super.onStop()
        LoggerUtil().logWatchActivity(
            LoggerUtil.WatchedLogs.WATCHING,
            video = mViewModel.viewState.videoData,
            watchedInterval = watchDataSecondsElapsed,
            delivery = deliveryMethod
        )
        LoggerUtil().logWatchActivity(
            LoggerUtil.WatchedLogs.STOP,
            video = mViewModel.viewState.videoData,
            delivery = deliveryMethod
        )
        pauseWatchedCount()
        captionViewHandler?.removeCallbacks(captionCloseRunnable)
        nextEpisodeProgressBarHandler.removeCallbacks(nextEpisodeProgressBarRunnable)
    }

    /**
     * Restarts the countdown bar only when a countdown is running and its card is still visible.
     */
    override fun onStart() {
        super.onStart()
        if (isNextEpisodeCounterStarted &&
            view?.findViewById<View>(R.id.nextEpisodeProgressHolder)?.isVisible == true
        ) {
            nextEpisodeProgressBarHandler.post(nextEpisodeProgressBarRunnable)
        }
    }

    /**
     * Watched time is not counted while the screen is paused, even if the player keeps going.
     */
    override fun onPause() {
        super.onPause()
        pauseWatchedCount()
    }

    /**
     * Playback errors are only logged; the screen stays open.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        LoggerUtil().log(LOG.ERROR, "Failed to play video")
    }
}

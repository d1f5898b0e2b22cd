/*
 * Plays an album's songs as audio and keeps the screen, the shared ExoPlayerUtil and the player
 * notification in step. setupView loads the album from the navigation arguments into PGPViewModel,
 * fills the song list and artwork, wires the buttons and posts a first play click. Playing a song
 * asks the view model for its data, and the SongDataLoaded event then configures the player in
 * setupSong. A one-second Timer, started and stopped from the player's state callbacks, moves the
 * seek bar and skips on at the song's end. Local broadcasts from the notification move the
 * position or switch songs, using currentProgressStep and songSetupWithPositionReset as shared
 * state.
 */
package co.quarevio.spectartv.ui.pgp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.quarevio.spectartv.HomeNavGraphDirections
import co.quarevio.spectartv.R
import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.data.model.VodRowItem
import co.quarevio.spectartv.data.model.getSplitTitle
import co.quarevio.spectartv.data.repository.ConfigRepository
import co.quarevio.spectartv.extensions.getAudioDurationFormat
import co.quarevio.spectartv.extensions.getDisplayTimeFromSecondsWithoutHour
import co.quarevio.spectartv.extensions.getDurationFromDisplayTimeSeconds
import co.quarevio.spectartv.extensions.hide
import co.quarevio.spectartv.extensions.isScreenLandscape
import co.quarevio.spectartv.extensions.isTablet
import co.quarevio.spectartv.extensions.lifecycleAwareHandler
import co.quarevio.spectartv.extensions.setOnSafeClickListener
import co.quarevio.spectartv.extensions.setSelectorColor
import co.quarevio.spectartv.extensions.show
import co.quarevio.spectartv.extensions.toPx
import co.quarevio.spectartv.player.ExoPlayerUtil
import co.quarevio.spectartv.ui.NavSharedDataViewModel
import co.quarevio.spectartv.ui.base.BaseFragment
import co.quarevio.spectartv.utils.Config

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

import java.util.Timer
import java.util.TimerTask

import jp.wasabeef.glide.transformations.BlurTransformation

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Acts as the player's state listener: setupSong registers it, and state changes start or stop the
 * progress timer.
 */
class PGPPlayerFragment : BaseFragment<PGPViewModel>(), KoinComponent, ExoPlayerUtil.PlayerStateListener {
    override val mViewModel: PGPViewModel by viewModel()
    val navigationData by inject<NavSharedDataViewModel>()
    private val configRepository: ConfigRepository by inject()

    /**
     * The first setupSong hands the player to lifecycleAwareHandler; every later one calls
     * resetPlayer instead.
     */
    private var isFirstSetup = true
    /**
     * When true, starting a song sets the step counter and the player position back to 0. The
     * search menu item and a broadcast carrying a video id set it to false to keep the position
     * for one setup, and setupSong sets it back to true.
     */
    internal var songSetupWithPositionReset = true
    private val args by navArgs<PGPPlayerFragmentArgs>()
    private var songAdapter: MusicSongAdapter? = null

    internal val exoPlayerUtil by inject<ExoPlayerUtil>()
    /**
     * Seconds played as shown on the seek bar and time label. The timer adds 1 each tick, and the
     * seek bar drag and the broadcasts overwrite it.
     */
    internal var currentProgressStep = 0
    /**
     * Song length in seconds taken from runTimeDuration, or 0 when that is missing. When it is
     * above 0, the timer moves to the next song once currentProgressStep reaches it.
     */
    private var progressStepRange = 0
    /**
     * When set, skipToNextSong replays the current song instead of moving on. The forward,
     * backward and shuffle actions clear it.
     */
    private var isRepeat = false
    private var isShuffle = false

    override fun setupView() {
        // Order matters: the album data must be set before the song list is prepared and read.
        mViewModel.setPGPData(args.vodRowData)
        mViewModel.prepareAllSongList()
        setupSongList(mViewModel.getSongList())

        val circularDrawable = Glide.with(requireContext()).load(mViewModel.getAlbumImage())
        circularDrawable.into(requireView().findViewById<ImageView>(R.id.albumImage))

        // The same album image is loaded twice: plain for the cover, and blurred with radius 10
        // for the background.
        val blurDrawable = Glide.with(requireContext()).load(mViewModel.getAlbumImage())
            .transform(BlurTransformation(10))
        blurDrawable.into(requireView().findViewById<ImageView>(R.id.albumCoverImage))

        updateSongInfo(mViewModel.getFirstSongInfo())
        // Starting unselected makes the first click, including the posted one below, take the play
        // path.
        requireView().findViewById<ImageView>(R.id.playButton).isSelected = false

        // The button's selected state stands for "playing": a selected button pauses, an
        // unselected one plays or resumes.
        requireView().findViewById<View>(R.id.playButton).setOnSafeClickListener {
            //play or pause button
            if (it.isSelected) {
                onPauseButtonClick()
            } else {
                onPlayButtonClick(true)
            }
        }
        // The minimized button forwards to the main one, so both share one toggle path and one
        // state.
        requireView().findViewById<View>(R.id.minimizedPlayButton).setOnSafeClickListener {
            requireView().findViewById<ImageView>(R.id.playButton).performClick()
        }

        // Repeat is cleared first, or skipToNextSong would reload the current song instead of the
        // next one.
        requireView().findViewById<View>(R.id.forwardButton).setOnSafeClickListener {
            //forward button
            setRepeat(false)
            skipToNextSong()
        }

        requireView().findViewById<View>(R.id.backwardButton).setOnSafeClickListener {
            //backward button
            setRepeat(false)
            skipToLastSong()
        }

        //repeat song
        requireView().findViewById<View>(R.id.repeatButton).setOnSafeClickListener {
            changeRepeatState()
        }

        //random song
        requireView().findViewById<View>(R.id.shuffleButton).setOnSafeClickListener {
            changeShuffleState()
        }
        // Covers only the layout at setup; later rotations go through onConfigurationChanged.
        if (isTablet() && isScreenLandscape()) {
            onTabletLandscape()
        }

        setupPlayerProgressBar()

        // start playback once the button has been laid out
        requireView().findViewById<ImageView>(R.id.playButton).post {
            requireView().findViewById<ImageView>(R.id.playButton).performClick()
        }
    }

    private fun setupPlayerProgressBar() {
        requireView().findViewById<SeekBar>(R.id.musicPlayerProgress).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Only drags by the user change the step, and they restart the timer. The timer's
            // first tick runs at once, so a drag to 30 shows 31 right away.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Log.d("MusicPlayer", "onProgressChanged - progress: $progress - $fromUser")
                if (fromUser) {
                    currentProgressStep = progress
                    updateProgressBar()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                Log.d("MusicPlayer", "onStartTrackingTouch")
            }

            // The player seeks only when the drag ends, so playback does not jump on every
            // intermediate value.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Log.d("MusicPlayer", "onStopTrackingTouch, currentProgress: $currentProgressStep")
                mViewModel.getCurrentSong { song, position ->
                    updateVideoProgress(song)
                }
            }
        })
    }

    internal fun updateVideoProgress(song: VodRowItem) {
        // Hands over the step counter, which counts seconds. The song parameter does not affect
        // the seek.
        exoPlayerUtil.updateCurrentVideo(currentProgressStep)
    }

    /**
     * Puts the info block beside the album image. The image's end constraint is cleared, and the
     * info block runs from the image's end to the holder's end, top-aligned with the image. Side
     * padding is 60 converted with toPx.
     */
    private fun onTabletLandscape() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.playerHolder))
        constraintSet.clear(requireView().findViewById<ImageView>(R.id.albumImage).id, ConstraintSet.END)
        constraintSet.connect(
            requireView().findViewById<ConstraintLayout>(R.id.playerInfoHolder).id,
            ConstraintSet.START,
            requireView().findViewById<ImageView>(R.id.albumImage).id,
            ConstraintSet.END,
            0
        )
        constraintSet.connect(
            requireView().findViewById<ConstraintLayout>(R.id.playerInfoHolder).id,
            ConstraintSet.TOP,
            requireView().findViewById<ImageView>(R.id.albumImage).id,
            ConstraintSet.TOP,
            0
        )
        constraintSet.connect(
            requireView().findViewById<ConstraintLayout>(R.id.playerInfoHolder).id,
            ConstraintSet.END,
            requireView().findViewById<ConstraintLayout>(R.id.playerHolder).id,
            ConstraintSet.END,
            0
        )

        constraintSet.applyTo(requireView().findViewById(R.id.playerHolder))
        requireView().findViewById<ConstraintLayout>(R.id.playerInfoHolder).setPadding(60.toPx(), 0, 60.toPx(), 0)
    }

    /**
     * Puts the info block under the album image, spanning the holder from start to end. It
     * reattaches the image's end to the holder, undoing the clear made in landscape, and adds top
     * padding.
     */
    private fun onTabletPortrait() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.playerHolder))
        constraintSet.connect(
            requireView().findViewById<ConstraintLayout>(R.id.playerInfoHolder).id,
            ConstraintSet.TOP,
            requireView().findViewById<ImageView>(R.id.albumImage).id,
            ConstraintSet.BOTTOM,
            0
        )
        constraintSet.connect(
            requireView().findViewById<ConstraintLayout>(R.id.playerInfoHolder).id,
            ConstraintSet.START,
            requireView().findViewById<ConstraintLayout>(R.id.playerHolder).id,
            ConstraintSet.START,
            0
        )
        constraintSet.connect(
            requireView().findViewById<ConstraintLayout>(R.id.playerInfoHolder).id,
            ConstraintSet.END,
            requireView().findViewById<ConstraintLayout>(R.id.playerHolder).id,
            ConstraintSet.END,
            0
        )
        constraintSet.connect(
            requireView().findViewById<ImageView>(R.id.albumImage).id,
            ConstraintSet.END,
            requireView().findViewById<ConstraintLayout>(R.id.playerHolder).id,
            ConstraintSet.END,
            0
        )
        constraintSet.applyTo(requireView().findViewById(R.id.playerHolder))
        requireView().findViewById<ConstraintLayout>(R.id.playerInfoHolder).setPadding(60.toPx(), 30.toPx(), 60.toPx(), 0)
    }

    /**
     * setShuffleList is called on every toggle, whether shuffle was just turned on or off. Repeat
     * is also cleared.
     */
    private fun changeShuffleState() {
        setShuffle(!isShuffle)
        mViewModel.setShuffleList()
        setRepeat(false)
    }

    /**
     * The flag and the icon tint change together: the configured selected color when on, white
     * when off.
     */
    private fun setShuffle(isShuffleState: Boolean) {
        if (isShuffleState) {
            isShuffle = true
            requireView().findViewById<ImageView>(R.id.shuffleButton).setSelectorColor(configRepository.getSelectedColor())
        } else {
            isShuffle = false
            requireView().findViewById<ImageView>(R.id.shuffleButton).setSelectorColor(Color.WHITE)
        }
    }

    private fun changeRepeatState() {
        setRepeat(!isRepeat)
    }

    /**
     * Same pattern as setShuffle for the repeat flag and icon.
     */
    private fun setRepeat(isRepeatState: Boolean) {
        if (isRepeatState) {
            isRepeat = true
            requireView().findViewById<ImageView>(R.id.repeatButton).setSelectorColor(configRepository.getSelectedColor())
        } else {
            isRepeat = false
            requireView().findViewById<ImageView>(R.id.repeatButton).setSelectorColor(Color.WHITE)
        }
    }

    private fun skipToLastSong() {
        // Steps back in the view model's list, or in its shuffle list when shuffle is on. The
        // repeat flag is not consulted here.
        mViewModel.getSongBefore(isShuffle) { song, position ->
            onSongChange(song, position)
        }
    }

    private fun skipToNextSong() {
        // With repeat on, the current song goes through onSongChange again, which fetches it anew
        // and so restarts it from 0.
        if (isRepeat) {
            mViewModel.getCurrentSong { song, position ->
                onSongChange(song, position)
            }
        } else {
            mViewModel.getNextSong(isShuffle) { song, position ->
                onSongChange(song, position)
            }
        }
    }

    private fun onPauseButtonClick() {
        // The progress timer is not stopped here. It stops when the player reports the change
        // through onPlayerStateChanged.
        exoPlayerUtil.pause()
        requireView().findViewById<ImageView>(R.id.playButton).isSelected = false
        requireView().findViewById<ImageView>(R.id.minimizedPlayButton).isSelected = false

    }

    /**
     * The default false makes song changes always fetch fresh data; only a user tap on the same
     * song resumes in place.
     */
    private fun onPlayButtonClick(isFromUserClick: Boolean = false) {
        // Resume needs both conditions. A user tap after a skip still fetches, because the song
        // differs from the last one.
        if (mViewModel.isSameAsLastSong() && isFromUserClick) {
            exoPlayerUtil.resume()
        } else {
            // A kept position, for example from a notification broadcast, leaves the counter as it
            // was set.
            if (songSetupWithPositionReset) {
                currentProgressStep = 0
            }
            // The result comes back asynchronously as SongDataLoaded and reaches setupSong through
            // initObservers.
            mViewModel.fetchCurrentSongData()
        }
        requireView().findViewById<ImageView>(R.id.playButton).isSelected = true
        requireView().findViewById<ImageView>(R.id.minimizedPlayButton).isSelected = true
    }

    /**
     * A null song is ignored. Otherwise the player is configured in order: listener, URL, audio
     * mode, non-live, and an optional position reset.
     */
    private fun setupSong(currentSong: VideoData?) {
        if (currentSong == null) return
        val url = currentSong.movieData?.url
        exoPlayerUtil.setListener(this@PGPPlayerFragment)
        exoPlayerUtil.setUrl(url)
        exoPlayerUtil.isAudio(showProgressOverlay = true)
        exoPlayerUtil.setLive(false)
        if (songSetupWithPositionReset) {
            exoPlayerUtil.resetPlaybackPosition()
        }

        // The stream is treated as HLS only when the URL contains that query marker, matched
        // ignoring case.
        if (url?.contains("detected_delivery_method=hls", true) == true) {
            exoPlayerUtil.isHLS(true)
        } else {
            exoPlayerUtil.isHLS(false)
        }
        // A DRM URL is passed only for songs marked DRM-protected; otherwise null is sent,
        // clearing any earlier one.
        val drmUrl = if (currentSong.movieData?.isDrmProtected == true) currentSong.movieData?.drmUrl else null
        // Title and subtitle come from splitting the current song's title, with empty strings when
        // it is null.
        mViewModel.getCurrentSong { song, position ->
            val songName = song.title?.getSplitTitle()
            exoPlayerUtil.setMetaData(
                songName?.title ?: "",
                songName?.subTitle ?: "",
                mViewModel.getAlbumImage(),
                videoId = song.id
            )
        }

        exoPlayerUtil.setDrmUrl(drmUrl)
        // The display-time runtime is turned into seconds. For example, a 3:00 song gives 180,
        // which becomes the seek bar maximum. A missing runtime gives 0, so the bar has no range
        // and the timer never skips.
        progressStepRange = currentSong.runTimeDuration?.getDurationFromDisplayTimeSeconds() ?: 0
        requireView().findViewById<SeekBar>(R.id.musicPlayerProgress).max = progressStepRange

        // Only the first setup attaches the player to the fragment's lifecycle. Later ones reset
        // it, keeping the position when songSetupWithPositionReset is false.
        if (isFirstSetup) {
            lifecycleAwareHandler(this@PGPPlayerFragment, exoPlayerUtil)
        } else {
            exoPlayerUtil.resetPlayer(songSetupWithPositionReset)
        }
        isFirstSetup = false
        // A kept position lasts for one setup only; the next song starts at 0 again.
        songSetupWithPositionReset = true
    }

    /**
     * Writes the split title to both the full and the minimized player. The duration text comes
     * from videoDuration, not the runTimeDuration used for the seek bar.
     */
    fun updateSongInfo(songInfo: VodRowItem?) {
        if (songInfo == null) return

        val songNames = songInfo.title?.getSplitTitle()
        requireView().findViewById<TextView>(R.id.albumTitle).text = songNames?.title
        requireView().findViewById<TextView>(R.id.albumDesc).text = songNames?.subTitle
        requireView().findViewById<TextView>(R.id.minimizedSongTitle).text = songNames?.title
        requireView().findViewById<TextView>(R.id.minimizedSongDesc).text = songNames?.subTitle
        requireView().findViewById<TextView>(R.id.songDuration).text = songInfo.videoDuration?.getAudioDurationFormat()
    }

    private fun setupSongList(songList: List<VodRowItem>?) {
        val songListView = requireView().findViewById<RecyclerView>(R.id.songListView)
        songListView.layoutManager = LinearLayoutManager(requireContext())
        // A tap on a row turns the shuffle flag and tint off, but setShuffleList is not called,
        // then plays that song.
        songAdapter = MusicSongAdapter(songList) { song, position ->
            setShuffle(false)
            onSongChange(song, position)
        }
        songListView.adapter = songAdapter
    }

    /**
     * Records the song as current, refreshes the texts and the row highlight, then fetches and
     * plays it.
     */
    internal fun onSongChange(song: VodRowItem, position: Int) {
        mViewModel.setCurrentSong(song)
        updateSongInfo(song)
        songAdapter?.changeClickedItem(position)
        onPlayButtonClick()
    }

    /**
     * Runs on a background Timer thread; each tick posts its work to the UI thread.
     */
    private var progressTimer: Timer? = null

    private fun resetProgressBar() {
        // Called when the player is not both ready and set to play, so the counter holds its value
        // while paused or buffering.
        progressTimer?.cancel()
        progressTimer = null
    }

    private fun updateProgressBar() {
        // Any running timer is cancelled first, so at most one timer ever advances the counter.
        progressTimer?.cancel()
        progressTimer = null
        progressTimer = Timer()
        // Fixed rate with no initial delay: the first tick is immediate, then one follows each
        // second.
        progressTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    // A tick that arrives after the view is destroyed does nothing.
                    val fragmentView = view ?: return@runOnUiThread
                    currentProgressStep += 1
                    fragmentView.findViewById<SeekBar>(R.id.musicPlayerProgress).progress = currentProgressStep
                    fragmentView.findViewById<TextView>(R.id.songCurrentProgress).text =
                        currentProgressStep.getDisplayTimeFromSecondsWithoutHour()
                    // When progressStepRange is 0, the song length is unknown and the timer never skips ahead.
                    if (progressStepRange > 0 && currentProgressStep >= progressStepRange) {
                        skipToNextSong()
                    }
                }
            }
        }, 0L, 1000L)

    }

    private fun setupScrollListener() {
        requireView().findViewById<NestedScrollView>(R.id.nestedSongScroll).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                Log.d(
                    "nestedScrollCatalog",
                    "scrollX: $scrollX, scrollY: $scrollY, oldScrollX: $oldScrollX, oldScrollY: $oldScrollY"
                )
                // Once the content scrolls past 180 converted with toPx, the minimized player is
                // shown; above that it is hidden.
                showOrHideMinimizedPlayer(scrollY)
            }
        )
    }


    private fun showOrHideMinimizedPlayer(scrollY: Int) {
        if (scrollY > 180.toPx()) {
            collapsePlayer()
            return
        }
        expandPlayer()
    }

    private fun collapsePlayer() {
        requireView().findViewById<View>(R.id.minimizedPlayerHolder).show()
    }

    private fun expandPlayer() {
        requireView().findViewById<View>(R.id.minimizedPlayerHolder).hide()
    }

    override fun getLayout(): Int = R.layout.fragment_pgp_player

    override fun hasToolbar(): Boolean = true

    override fun isDrawerMenuLocked(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NotificationChannel exists only from API 26, so older versions skip creating the
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupNotification()
        }
        // The observers and the scroll listener need the created view, so they run after super.
        initObservers()
        setupScrollListener()
    }

    private fun setupNotification() {
        val channelId = "PLAYER_CHANNEL"
        val channelName: CharSequence = getString(R.string.channel_name_player)
        val importance = NotificationManager.IMPORTANCE_LOW
        // Low importance keeps the playback notification silent. Creating a channel that already
        // exists with the same id leaves it in place.
        val mChannel = NotificationChannel(channelId, channelName, importance)
        val notificationManager = activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
    }

    private fun initObservers() {
        // Bound to viewLifecycleOwner, so events stop once the view is destroyed. Other events are
        // ignored.
        mViewModel.viewEvent.observe(viewLifecycleOwner) {
            when (it) {
                is PGPViewEvent.SongDataLoaded -> {
                    setupSong(it.songData)
                }
                is PGPViewEvent.SongPlaylistReady -> {
                    // The whole playlist goes to the player, separate from the one song set up in
                    // setupSong.
                    exoPlayerUtil.setPlaylist(it.playlist)
                }
                else -> {}
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets get a layout change; phones, and orientations other than landscape and
        // portrait, are left as they are.
        if (isTablet()) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                onTabletLandscape()
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                onTabletPortrait()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The search menu is inflated only when neither Config check is true.
        if (!Config.isCgt() && !Config.isNeon()) {
            inflater.inflate(R.menu.search_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.searchIcon) {
            // Keeps the current position, so the next song setup does not reset the counter or the
            // player.
            songSetupWithPositionReset = false
            findNavController().navigate(HomeNavGraphDirections.toSearchFragment())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handles "onPlayerUpdate" broadcasts from the player notification. The position is in
     * milliseconds and an optional video id names the song that is playing.
     */
    private val playerNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            Log.d(
                "ExoService",
                "onReceiveBroadcast: currentProgreess: $currentProgressStep, playbackPosition: ${
                    intent.getLongExtra(
                        "playbackPosition",
                        0
                    )
                }"
            )
            val playbackPosition = intent.getLongExtra("playbackPosition", 0)
            val videoId = intent.getStringExtra("playbackVideoId")
            // With a video id, the song is looked up and switched to without a reset. For example,
            // 95400 ms sets the counter to 95, seeks the player to 95400 without its extra flag,
            // and onSongChange then refetches the song.
            if (!videoId.isNullOrEmpty()) {
                mViewModel.getSongById(videoId) { song, position ->
                    songSetupWithPositionReset = false
                    currentProgressStep = (playbackPosition / 1000).toInt()
                    requireView().findViewById<SeekBar>(R.id.musicPlayerProgress).progress = currentProgressStep
                    requireView().findViewById<TextView>(R.id.songCurrentProgress).text =
                        currentProgressStep.getDisplayTimeFromSecondsWithoutHour()
                    exoPlayerUtil.setPlaybackPosition(playbackPosition.toInt(), false)
                    onSongChange(song, position)
                }
            } else if (playbackPosition > 0) {
                requireActivity().runOnUiThread {
                    currentProgressStep = (playbackPosition / 1000).toInt()
                    requireView().findViewById<SeekBar>(R.id.musicPlayerProgress).progress = currentProgressStep
                    requireView().findViewById<TextView>(R.id.songCurrentProgress).text =
                        currentProgressStep.getDisplayTimeFromSecondsWithoutHour()
                    exoPlayerUtil.setPlaybackPosition(currentProgressStep * 1000)
                }
            }
        }
    }

    override fun onStop() {
        // Unregistering here pairs with registering in onStart, so broadcasts reach this fragment
        // only while it is started.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(playerNotificationReceiver)
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // Updates are received only between onStart and onStop.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(playerNotificationReceiver, IntentFilter("onPlayerUpdate"))
    }

    override fun getToolbarLeftIcon(): Int? = R.drawable.ic_back

    override fun onLeftToolbarIconClick() = onBackPress()

    override fun onBackPress() {
        super.onBackPress()
    }

    override fun onPlayerError(error: ExoPlaybackException) {
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // The screen stays on only while playback is requested and the player is neither idle nor
        // ended.
        view?.findViewById<PlayerView>(R.id.musicPlayerView)?.keepScreenOn =
            playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED && playWhenReady
        // The timer runs only when ready and set to play, so buffering or a pause stops the
        // counter; it restarts from the current step.
        if (playWhenReady && playbackState == Player.STATE_READY) {
            updateProgressBar()
        } else {
            resetProgressBar()
        }
    }
}

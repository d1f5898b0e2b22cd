/*
 * Runs video playback in an Android service built on ExoPlayer, with a media notification that
 * moves the service to the foreground while the app is in the background. onStartCommand reads the
 * title, description, DRM license URL, image, video id, start position and optional playlist from
 * the intent. It then builds a fresh player and passes the stream URL to playOrPause, which either
 * resumes or calls init. init builds a concatenated DASH source for a playlist, or a single source
 * chosen by buildMediaSource, then seeks, prepares and attaches a new notification manager. A stop
 * intent or an empty title broadcasts the last position and video id, releases the player and
 * stops the service.
 */
package co.quarevio.spectartv.player

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.data.model.splitTitle
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.extensions.isAppForeground
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.activities.PictureInPictureLivePlayerActivity
import co.quarevio.spectartv.utils.ImageCompressHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Clients that bind get this same instance through PlayerBinder and call play, pause, resume and
 * playOrPause directly. Start intents act on the same instance, so both paths share the player,
 * the playlist and the stream URL fields.
 */
class VideoPlayerService : Service(), KoinComponent {

    companion object {
        const val ACTION_PAUSE: String = "co.quarevio.spectartv.player.ACTION_PAUSE"
        const val ACTION_PLAY: String = "co.quarevio.spectartv.player.ACTION_PLAY"
        /**
         * Matched case-insensitively in onStartCommand, where it pauses and detaches the
         * notification before the player is rebuilt.
         */
        const val ACTION_STOP: String = "co.quarevio.spectartv.player.ACTION_STOP"
    }

    /**
     * URL of the last single stream passed to init. It stays null until then and is never set for
     * playlists, so resume does nothing for them and playOrPause always goes through init.
     */
    private var streamUrl: String? = null

    private var mTitle: String = ""
    private var mDescription: String = ""
    private var mDrmUrl: String? = null
    private var mImage: String = ""
    /**
     * Id of the playing video. It is set from the intent and updated by checkCurrentVideoId
     * whenever the notification reads a playlist title. getIndexFromId uses it to pick the start
     * window, and the stop broadcast sends it.
     */
    private var mCurrentVideoId: String = ""
    /**
     * When not empty, init plays every entry in one concatenated source, and the notification
     * reads title, text and image by the player's window index.
     */
    private var mPlaylist: List<VideoData> = ArrayList()
    private val userRepository: UserRepository by inject()
    var mediaSession: MediaSessionCompat? = null
    var exoPlayer: SimpleExoPlayer? = null
    private var drmSessionManager: DefaultDrmSessionManager? = null
    private var frameworkMediaDrm: FrameworkMediaDrm? = null
    private var playerNotificationManager: PlayerNotificationManager? = null
    private var currentNotificationId: Int? = null
    /**
     * Saved only when onNotificationPosted promotes the service with startForeground.
     */
    private var currentNotification: Notification? = null
    private var isFromPiPActivity = false
    /**
     * Set by the stop path of onStartCommand after it has released the player, and cleared when a
     * new player is built. onDestroy reads it to choose its branch.
     */
    var isDestroyByUser = false
    var status = "PlaybackStatus_IDLE"
        private set

    //player position
    private var currentWindow: Int = 0
    /**
     * Start position in milliseconds from the playbackPosition extra, default 0. init seeks to it
     * in the chosen window before prepare.
     */
    private var mPlaybackPosition: Long = 0

    /**
     * Maps media session pause and play to pause and resume. Stop only calls the base method.
     */
    private val mediasSessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPause() {
            super.onPause()
            pause()
        }

        override fun onStop() {
            super.onStop()
        }

        override fun onPlay() {
            super.onPlay()
            resume()
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("ExoService", "onCreate")
    }

    /**
     * Builds a player without DRM: the track selector adapts across tracks but caps video at SD
     * size and prefers English audio. Clearing drmSessionManager means buildMediaSource passes
     * null to every source factory afterwards.
     */
    private fun newExoPlayerFactory(): SimpleExoPlayer {
        val bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter.Builder(applicationContext).build()
        // Track Selector
        val trackSelectorFactory = AdaptiveTrackSelection.Factory()

        // Track Selector that dictates which tracks to be played
        val trackSelector = DefaultTrackSelector(trackSelectorFactory)
        trackSelector.setParameters(
                trackSelector.buildUponParameters()
                        .setMaxVideoSizeSd()
                        .setPreferredAudioLanguage("eng")
        )

        // Create instance of SimpleExoPlayer
        drmSessionManager = null
        return SimpleExoPlayer.Builder(applicationContext, DefaultRenderersFactory(applicationContext))
                .setTrackSelector(trackSelector).setLoadControl(DefaultLoadControl()).setBandwidthMeter(bandwidthMeter).build().apply {
            // Reapplies the player's own audio attributes with audio focus handling turned off, so
            // the player neither requests nor reacts to audio focus.
            setAudioAttributes(audioAttributes, false)
            // Fills the surface and crops whatever falls outside the video's aspect ratio.
            videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        }
    }

    private fun newDrmExoPlayerFactory(url: String): SimpleExoPlayer {
        // Widevine session that fetches licenses from the given URL. It uses no extra key request
        // parameters and no multi-session, and the last argument is the initial DRM request retry
        // count. The media DRM of the player built before is released first.
        frameworkMediaDrm?.release()
        frameworkMediaDrm = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID)
        drmSessionManager = DefaultDrmSessionManager(

                C.WIDEVINE_UUID,
                frameworkMediaDrm!!,
                HttpMediaDrmCallback(
                        url,
                        DefaultHttpDataSourceFactory(
                                Util.getUserAgent(applicationContext, "mobile_android_v2"),
                                DefaultBandwidthMeter.Builder(applicationContext).build()
                        )
                ),
                null,
                false,
                1)

        // Track selection and player setup match newExoPlayerFactory. Only the DRM fields set
        // above differ.
        val bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter.Builder(applicationContext).build()
        // Track Selector
        val trackSelectorFactory = AdaptiveTrackSelection.Factory()

        // Track Selector that dictates which tracks to be played
        val trackSelector = DefaultTrackSelector(trackSelectorFactory)
        trackSelector.setParameters(
                trackSelector.buildUponParameters()
                        .setMaxVideoSizeSd()
                        .setPreferredAudioLanguage("eng")
        )

        // Create instance of SimpleExoPlayer
        // The DRM session manager goes on the media source factories in buildMediaSource.
        return SimpleExoPlayer.Builder(applicationContext, DefaultRenderersFactory(applicationContext))
                .setTrackSelector(trackSelector).setLoadControl(DefaultLoadControl()).setBandwidthMeter(bandwidthMeter).build().apply {
            setAudioAttributes(audioAttributes, false)
            videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        }
    }

    /**
     * Every bind returns the same PlayerBinder.
     */
    override fun onBind(intent: Intent?): IBinder {
        return playerBind
    }

    /**
     * A VIDEO_SERVICE_STOP action, a missing title or a null intent takes the stop path. Any other
     * start replaces the player and starts the URL extra.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("ExoService", "onStartCommand")
        val action = intent?.action

        mTitle = intent?.getStringExtra("title") ?: ""

        // Chooses which activity the notification opens.
        isFromPiPActivity = intent?.getBooleanExtra("isFromPiPActivity", false) ?: false
        if (action == "VIDEO_SERVICE_STOP" || mTitle == "") {
            Log.d("ExoService", "onStartCommand - stop")

            // Position and id are read before the player is stopped and released below, so
            // receivers get the point where playback ended.
            val intent = Intent("onPlayerUpdate").apply {
                putExtra("playbackPosition", exoPlayer?.currentPosition)
                putExtra("playbackVideoId", mCurrentVideoId)
            }
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(intent)

            // Tells onDestroy, which follows stopSelf, that the player has already been released.
            isDestroyByUser = true
            exoPlayer?.stop()
            exoPlayer?.release()
            playerNotificationManager?.setPlayer(null)
            stopSelf()
            // The system does not recreate the service after this stop.
            return START_NOT_STICKY
        } else {
            mPlaybackPosition = intent?.getLongExtra("playbackPosition", 0) ?: 0

            mDescription = intent?.getStringExtra("description") ?: ""
            // A missing extra becomes an empty string, not null.
            mDrmUrl = intent?.getStringExtra("drmUrl") ?: ""
            mImage = intent?.getStringExtra("image") ?: ""
            mCurrentVideoId = intent?.getStringExtra("id") ?: ""
            val playlistSerializable = intent?.getSerializableExtra("songPlaylist")
            // The list is replaced only when the extra is present, so a later intent without it
            // keeps the previous playlist.
            playlistSerializable?.let {
                mPlaylist = it as List<VideoData>
            }
        }

        // Pauses and detaches the notification; execution then continues to rebuild the player
        // below.
        if (action.equals(ACTION_STOP, ignoreCase = true)) {
            pause()
            playerNotificationManager?.setPlayer(null)
        }

        exoPlayer?.release()
        // A null DRM URL gets a plain player. Any other value, including an empty one, gets a
        // Widevine player that fetches licenses from that URL.
        exoPlayer = if (mDrmUrl == null) newExoPlayerFactory() else newDrmExoPlayerFactory(mDrmUrl!!)
        isDestroyByUser = false
        // A missing url extra passes an empty string to playOrPause.
        intent?.getStringExtra("url")?.let {
            playOrPause(it)
        } ?: run {
            playOrPause("")
        }
        // After a kill the system restarts the service with a null intent, which gives an empty
        // title and so takes the stop path above.
        return START_STICKY
    }

    override fun onDestroy() {
        // The DRM object is released on every destroy, in both branches.
        frameworkMediaDrm?.release()
        // A destroy flagged by the stop path has already released the player. Otherwise the
        // player is detached from the notification and released here.
        if (isDestroyByUser.not()) {
            Log.d("ExoService", "onDestroy")
            playerNotificationManager?.setPlayer(null)
            exoPlayer?.release()
            super.onDestroy()
        } else {
            Log.d("ExoService", "onDestroy - userClicked")
            super.onDestroy()
        }
    }

    /**
     * Picks the source type from the last path segment. A segment containing mp3 or mp4 plays
     * progressively, one containing m3u8 plays as HLS, and anything else, including a URI with no
     * path, is treated as DASH. For example, master.m3u8 gives HLS and manifest.mpd gives DASH,
     * while clip.mp4.m3u8 is progressive because mp4 is tested first.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = DefaultHttpDataSourceFactory(
                Util.getUserAgent(applicationContext, "VideoPlanet")
        )
        val type = uri.lastPathSegment
        return when {

            // All three factories get the current drmSessionManager, which is null after
            // newExoPlayerFactory.
            type?.let { it.contains("mp3") || it.contains("mp4") } == true -> ProgressiveMediaSource
                    .Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager)
                    .createMediaSource(uri)

            type?.contains("m3u8") == true -> HlsMediaSource
                    .Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager)
                    .createMediaSource(uri)

            else -> {
                Log.d("ExoService", "DashMediaSource")
                DashMediaSource
                        .Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager)
                        .createMediaSource(uri)
            }
        }
    }

    /**
     * Playback starts once the player is prepared and buffered. It does nothing when there is no
     * player.
     */
    fun play() {
        Log.d("ExoService", "Play")
        exoPlayer?.playWhenReady = true
    }

    fun pause() {
        exoPlayer?.playWhenReady = false
    }

    /**
     * Resumes only after init has stored a single stream URL.
     */
    fun resume() {
        streamUrl?.let {
            play()
        }
    }

    /**
     * Both branches set playWhenReady, then seek to the window from getIndexFromId, or else the
     * current window, at mPlaybackPosition, and only then prepare.
     */
    fun init(streamUrl: String) {
        Log.d("ExoService", "Init")
        val mediaSource: MediaSource?
        if (mPlaylist.isNotEmpty()) {
            exoPlayer?.release()
            // The playlist branch replaces the player built in onStartCommand with one that uses
            // default track selection.
            exoPlayer = SimpleExoPlayer.Builder(this).setTrackSelector(DefaultTrackSelector(this)).build()
            val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "mobile_android_v2"))
            val concatenatingMediaSource = ConcatenatingMediaSource()
            mPlaylist.forEach {
                val drmUrl = it.movieData?.drmUrl ?: ""
                // Each entry gets its own Widevine session manager with that entry's license URL,
                // or an empty URL when the entry has none.
                val drmSessionManager = DefaultDrmSessionManager(
                        C.WIDEVINE_UUID,
                        FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID),
                        HttpMediaDrmCallback(
                                drmUrl,
                                DefaultHttpDataSourceFactory(
                                        Util.getUserAgent(applicationContext, "mobile_android_v2"),
                                        DefaultBandwidthMeter.Builder(applicationContext).build()
                                )
                        ),
                        null,
                        false,
                        1)

                // Every playlist entry is built as DASH, whatever its URL.
                val dashChunkSourceFactory = DashMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(Uri.parse(it.movieData?.url))
                concatenatingMediaSource.addMediaSource(dashChunkSourceFactory)
            }
            mediaSource = concatenatingMediaSource
            exoPlayer?.playWhenReady = true
            val index = getIndexFromId()
            // If mCurrentVideoId matches the third entry, index is 2 and playback starts in window
            // 2 at the saved position. With no match it falls back to the current window index.
            exoPlayer?.seekTo(index ?: exoPlayer?.currentWindowIndex ?: 0, mPlaybackPosition)
            // Passing false for resetPosition keeps the seek made just before.
            exoPlayer?.prepare(mediaSource, false, false)
        } else {
            // Stored so that playOrPause can tell a repeat of the same URL and so that resume
            // works.
            this.streamUrl = streamUrl
            val uri = Uri.parse(streamUrl)
            mediaSource = buildMediaSource(uri)

            exoPlayer?.playWhenReady = true
            val index = getIndexFromId()
            exoPlayer?.seekTo(index ?: exoPlayer?.currentWindowIndex ?: 0, mPlaybackPosition)
            exoPlayer?.prepare(mediaSource, false, false)
        }
        // The old manager is detached before the new one is created, so only the new one drives
        // the notification.
        playerNotificationManager?.setPlayer(null)
        // The adapter reads the player's current window each time the notification is rebuilt, so
        // each playlist entry shows its own title, text and image.
        playerNotificationManager = PlayerNotificationManager(baseContext, "PLAYER_CHANNEL", 555,
                object : PlayerNotificationManager.MediaDescriptionAdapter {
                    override fun getCurrentContentTitle(player: Player): String {
                        var title = ""
                        if (mPlaylist.isNotEmpty()) {
                            val window = player.currentWindowIndex
                            // Reading the title also records that entry's id, which the stop
                            // broadcast and the next getIndexFromId use.
                            checkCurrentVideoId(window)
                            // The title stays empty when the entry has no title.
                            mPlaylist[window].title?.splitTitle?.let {
                                title = it.title
                            }
                        } else {
                            title = mTitle
                        }
                        return title
                    }

                    override fun createCurrentContentIntent(player: Player): PendingIntent? {
                        val intent = Intent(baseContext,
                                if (isFromPiPActivity)
                                    PictureInPictureLivePlayerActivity::class.java
                                else
                                    MainActivity::class.java)
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
                        // replaces its extras.
                        return PendingIntent.getActivity(baseContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }

                    override fun getCurrentContentText(player: Player): String {
                        var title = ""
                        if (mPlaylist.isNotEmpty()) {
                            val window = player.currentWindowIndex
                            mPlaylist[window].title?.splitTitle?.let {
                                title = it.subTitle
                            }
                        } else {
                            title = mDescription
                        }
                        return title
                    }

                    // Returns null at once. The bitmap reaches the notification later through the
                    // callback, once Glide finishes.
                    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
                        if (mPlaylist.isNotEmpty()) {
                            val window = player.currentWindowIndex
                            loadImage(ImageCompressHelper.getVodImage(userRepository.baseRepo, mPlaylist[window].id), callback)

                        } else {
                            loadImage(mImage, callback)
                        }
                        return null
                    }
                },
                object : PlayerNotificationManager.NotificationListener {
                    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                        Log.d("ExoService", "onNotificationPosted")
                        // Foreground is requested only while the app is in the background.
                        if (baseContext.isAppForeground().not()) {
                            currentNotificationId = notificationId
                            currentNotification = notification
                            startForeground(notificationId, notification)
                        }
                    }

                    // Cancelling the notification stops the service and releases the player.
                    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                        Log.d("ExoService", "onNotificationCancelled")
                        stopSelf()
                        exoPlayer?.release()
                    }
                }
        )
        // Single streams get no seek or navigation controls in the notification
        if (mPlaylist.isEmpty()) {
            playerNotificationManager?.setRewindIncrementMs(0L)
            playerNotificationManager?.setFastForwardIncrementMs(0L)
            playerNotificationManager?.setUseNavigationActions(false)
        }
        // The player is attached last, after the control options are set.
        playerNotificationManager?.setPlayer(exoPlayer)
    }

    /**
     * Sets mCurrentVideoId to the id at position window. A window outside the list leaves it
     * unchanged.
     */
    private fun checkCurrentVideoId(window: Int) {
        mPlaylist.forEachIndexed { index, videoData ->
            if (index == window) {
                mCurrentVideoId = videoData.id
            }
        }
    }

    /**
     * Returns the first position whose id equals mCurrentVideoId, so duplicate ids resolve to the
     * earliest entry. Returns null when the playlist or the id is empty or when no entry matches.
     */
    private fun getIndexFromId(): Int? {
        if (mPlaylist.isNotEmpty() && mCurrentVideoId.isNotEmpty()) {
            for ((index, data) in mPlaylist.withIndex()) {
                if (data.id == mCurrentVideoId) {
                    return index
                }
            }
        }
        return null
    }

    /**
     * Loads the URL as a bitmap with Glide, tied to this service. Only a successful load calls the
     * notification callback.
     */
    private fun loadImage(imageUrl: String, callback: PlayerNotificationManager.BitmapCallback) {
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        callback.onBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
    }

    /**
     * Null when no player has been built.
     */
    fun getCurrentPlaybackPosition(): Long? {
        return exoPlayer?.currentPosition
    }

    fun playOrPause(url: String) {
        Log.d("ExoService", "playOrPause")
        // Publishes the current title and description as session metadata; nothing happens while
        // mediaSession is null.
        mediaSession?.setMetadata(
                MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mTitle)
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mDescription)
                        .build()
        )
        // The same URL as the current single stream only resumes playback on a prepared player. A
        // different URL, none yet, or an unprepared player goes through init.
        streamUrl?.let { regisUrl ->
            if (regisUrl == url && exoPlayer?.playbackState != Player.STATE_IDLE) {
                play()
            } else {
                init(url)
            }
        } ?: kotlin.run {
            init(url)
        }
    }

    // Binder given to clients
    inner class PlayerBinder : Binder() {
        // Return this service instance so clients can call its public methods
        fun getService(): VideoPlayerService = this@VideoPlayerService
    }

    // Binder given to clients
    private val playerBind = PlayerBinder()
}

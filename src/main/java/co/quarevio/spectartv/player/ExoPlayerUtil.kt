/*
 * Wraps one SimpleExoPlayer that plays a DASH or HLS stream with optional Widevine DRM and
 * side-loaded SubRip captions, and hands playback off to a Cast receiver or to VideoPlayerService
 * when the screen goes away. Callers first set the URL, flags, captions and metadata through the
 * setters. They then drive the onStart/onResume/onPause/onStop hooks, which create the player in
 * initializePlayer and tear it down in releasePlayer. The saved window, position and
 * play-when-ready values carry playback across each release and re-create cycle. Track choices go
 * through the shared DefaultTrackSelector built with the player, so audio and caption selection
 * only work once it has mapped tracks.
 */
package co.quarevio.spectartv.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import co.quarevio.spectartv.RTSApp
import co.quarevio.spectartv.data.model.Caption
import co.quarevio.spectartv.data.model.VideoData
import co.quarevio.spectartv.utils.Config
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import okhttp3.internal.toImmutableList
import org.koin.core.KoinComponent
import java.io.Serializable

/**
 * Acts as the PlaybackPreparer for the attached PlayerView and as the player's event listener,
 * forwarding errors and state changes to the registered PlayerStateListener.
 */
class ExoPlayerUtil(
    private val context: Context,
) : PlaybackPreparer, Player.EventListener, KoinComponent {

    private var mUrl: String? = null
    private var mDrmUrl: String? = null
    /**
     * The property setter would otherwise compile to setDrmUrl(String?) and clash on the JVM with
     * the explicit setDrmUrl below, so it is renamed; reads and writes go straight to mDrmUrl.
     */
    @set:JvmName("assignDrmUrl")
    var drmUrl: String? by this::mDrmUrl
    private var mPlayerControlView: PlayerControlView? = null
    private var mPlayerView: PlayerView? = null
    private var simpleExoPlayer: SimpleExoPlayer? = null
    /**
     * Window index and position are saved by releasePlayer and restored by seekTo in
     * initializePlayer; playbackPosition is in milliseconds.
     */
    private var current_window: Int = 0
    private var playbackPosition: Long = 0
    /**
     * Becomes playWhenReady on the next prepare; releasePlayer copies the player's current value
     * back here.
     */
    private var mShouldAutoPlay = true
    private var mPlayerStateListener: ExoPlayerUtil.PlayerStateListener? = null

    private var mSongPlaylist: List<VideoData>? = null
    private var playerService: VideoPlayerService? = null
    private var serviceBound = false
    private var isAudioOnly = false
    private var isAOD = false
    private var isMusic = false
    private var isFromPiPActivity = false
    private var openCastControllerCallback: (() -> Unit)? = null

    private var drmSessionManager: DefaultDrmSessionManager? = null
    private var frameworkMediaDrm: FrameworkMediaDrm? = null

    private var mTrackSelector: DefaultTrackSelector? = null
    private var mCaptionList: List<Caption>? = null
    /**
     * -1 means the caption renderer is disabled when updateMediaSource applies the defaults.
     */
    private var defaultCaptionIndex = -1
    /**
     * Matched by substring against each audio track's language code in updateMediaSource.
     */
    private var defaultAudioLanguage = ""
    private var isHLS = false
    @JvmField
    var isLive = false
    private var mTitle = ""
    private var mDescription = ""
    private var mImage: String? = null
    private var mChannelName: String? = null
    private var mVideoId: String? = null

    //CAST Variable
    private var mCastListener: ((isCastSessionAvailable: Boolean) -> Unit)? = null
    private var remoteMediaClient: RemoteMediaClient? = null

    fun setListener(playerStateListener: PlayerStateListener) {
        mPlayerStateListener = playerStateListener
    }

    interface PlayerStateListener {
        fun onPlayerError(error: ExoPlaybackException)
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int)
    }

    /**
     * The view only receives the player inside initializePlayer, so a view set afterwards stays
     * empty until the next initialization.
     */
    fun setPlayerView(playerView: PlayerView) {
        mPlayerView = playerView
    }

    /**
     * Read on the next initializePlayer; updateVideo replaces the playing stream directly instead.
     */
    fun setUrl(url: String?) {
        mUrl = url
    }

    fun setCaptionList(url: List<Caption>) {
        mCaptionList = url
    }

    fun setDefaultCaption(index: Int) {
        defaultCaptionIndex = index
    }

    fun setDefaultAudio(audioCode: String) {
        defaultAudioLanguage = audioCode
    }

    fun setDrmUrl(drmUrl: String?) {
        mDrmUrl = drmUrl
    }

    /**
     * Only passed to the service in bindService; local playback never reads it.
     */
    fun setPlaylist(playlist: List<VideoData>?) {
        mSongPlaylist = playlist
    }

    /**
     * Sets three separate flags: isAudio drives the service hand-off and the position restore,
     * isAudioContent picks Cast music metadata, and showProgressOverlay does both the Cast
     * metadata and the service hand-off in onPause and onStop.
     */
    fun isAudio(isAudio: Boolean = false, isAudioContent: Boolean = false, showProgressOverlay: Boolean = false) {
        this.isAudioOnly = isAudio
        this.isAOD = isAudioContent
        this.isMusic = showProgressOverlay
    }

    /**
     * Chooses HLS over DASH for every later source build; the URL itself is never inspected to
     * decide this.
     */
    fun isHLS(isHls: Boolean) {
       isHLS = isHls
    }

    /**
     * PlayerView calls this when playback is requested while the player is idle, for example a
     * retry after an error, and the player is re-prepared with the current URL from the saved
     * position.
     */
    override fun preparePlayback() {
        initializePlayer()
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        mPlayerStateListener?.onPlayerError(error)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        mPlayerStateListener?.onPlayerStateChanged(playWhenReady, playbackState)
    }

    /**
     * Only forwarded to the service through the bindService extras.
     */
    fun setIsFromPiPActivity(isFromPiPActivity: Boolean) {
        this.isFromPiPActivity = isFromPiPActivity
    }

    /**
     * Together with onResume, onPause and onStop this splits the lifecycle by API level: above 23
     * the player lives from onStart to onStop, at 23 and below from onResume to onPause. On API
     * 23, for example, onStart does nothing and onResume builds the player.
     */
    fun onStart() {
        if (Build.VERSION.SDK_INT > 23) {
            initializePlayer()
            mPlayerView?.onResume()
        }
    }

    fun onResume() {
        if (Build.VERSION.SDK_INT <= 23) {
            initializePlayer()
            mPlayerView?.onResume()
        }
    }

    fun onPause() {
        if (isAudioOnly || isMusic) {
            // On a thread with no Looper no check is scheduled. One second later, if the app flag
            // says it is not in the background, the service is stopped again, so the service only
            // outlives the pause when the app has actually gone to the background; bindService
            // runs at once, before that check.
            Looper.myLooper()?.let { looper ->
                Handler(looper).postDelayed({
                    if (!RTSApp.isInBackground) {
                        stopServices()
                    }
                }, 1000)
            }
            // This starts and binds the service, and only while something is playing.
            bindService()
        }
        if (Build.VERSION.SDK_INT <= 23) {
            mPlayerView?.onPause()
            releasePlayer()
        }
    }

    fun onStop() {
        // Kotlin binds && tighter than ||, so this reads (isAudioOnly && !Config.isMoviemix()) ||
        // isMusic: music always qualifies, plain audio only when Config.isMoviemix() is false. The
        // delayed stop here also requires serviceBound.
        if (isAudioOnly && !Config.isMoviemix() || isMusic) {
            Looper.myLooper()?.let { looper ->
                Handler(looper).postDelayed({
                    if (!RTSApp.isInBackground && serviceBound) {
                        stopServices()
                    }
                }, 1000)
            }
        }
        if (Build.VERSION.SDK_INT > 23) {
            mPlayerView?.onPause()
            releasePlayer()
        }
    }

    /**
     * Builds a fresh track selector each time and stores it in mTrackSelector, which caption and
     * audio selection use later; with a DRM URL it also fills drmSessionManager and
     * frameworkMediaDrm, which must exist before buildDashMediaSource or buildHlsMediaSource run.
     */
    private fun newExoPlayerFactory(): SimpleExoPlayer {
        mTrackSelector = DefaultTrackSelector(
            AdaptiveTrackSelection.Factory())

        // Caps video at SD size and prefers English audio until updateMediaSource overrides the
        // audio choice.
        mTrackSelector?.setParameters(mTrackSelector?.buildUponParameters()!!
            .setMaxVideoSizeSd().setPreferredAudioLanguage("eng"))


        if (!mDrmUrl.isNullOrEmpty()) {
            val drmCallback = HttpMediaDrmCallback(
                mDrmUrl ?: "",
                DefaultHttpDataSourceFactory(
                    Util.getUserAgent(
                        context,
                        "mobile_android_v2"
                    ), DefaultBandwidthMeter.Builder(context).build()
                )
            )
            // Kept in a field so releasePlayer can release it together with the player.
            frameworkMediaDrm = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID)
            // Widevine session with the HTTP license callback, no extra key request parameters and
            // multiSession off.
            drmSessionManager = DefaultDrmSessionManager(
                C.WIDEVINE_UUID,
                frameworkMediaDrm!!,
                drmCallback,
                null,
                false,
                1
            )
        }

        return SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context)).setTrackSelector(mTrackSelector!!).setLoadControl(DefaultLoadControl()).build().apply {
            // The second argument false means the player does not manage audio focus itself.
            setAudioAttributes(audioAttributes, false)
            // initializePlayer switches this to SCALE_TO_FIT after preparing.
            videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        }
    }

    /**
     * Unlike newExoPlayerFactory, builds the Widevine session manager without checking the URL,
     * falling back to an empty license URL, and passes its FrameworkMediaDrm straight into the
     * manager rather than storing it in frameworkMediaDrm.
     */
    private fun newDrmExoPlayerFactory(): SimpleExoPlayer {
        val drmCallback = HttpMediaDrmCallback(
            mDrmUrl ?: "",
            DefaultHttpDataSourceFactory(Util.getUserAgent(
                context,
                "mobile_android_v2"
            ), DefaultBandwidthMeter.Builder(context).build())
        )
        drmSessionManager = DefaultDrmSessionManager(C.WIDEVINE_UUID, FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID), drmCallback, null, false, 1)
        mTrackSelector = DefaultTrackSelector(AdaptiveTrackSelection.Factory())
        mTrackSelector?.setParameters(mTrackSelector?.buildUponParameters()!!
            .setMaxVideoSizeSd().setPreferredAudioLanguage("eng"))


        // The DRM session manager goes on the Dash/Hls source factories (buildDashMediaSource/buildHlsMediaSource).
        return SimpleExoPlayer.Builder(context, DefaultRenderersFactory(context)).setTrackSelector(mTrackSelector!!).setLoadControl(DefaultLoadControl()).build().apply {
            setAudioAttributes(audioAttributes, false)
            videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        }
    }

    /**
     * Null when no player exists, milliseconds otherwise.
     */
    fun getPlaybackPosition(): Long? {
        return simpleExoPlayer?.currentPosition
    }

    fun stopPlayerService() {
        stopServices()
    }

    /**
     * Order matters: the player is created before the sources because buildDashMediaSource and
     * buildHlsMediaSource read the drmSessionManager that newExoPlayerFactory fills, and seekTo
     * runs before prepare so the restored window and position survive preparation.
     */
    private fun initializePlayer() {
        Log.d("ExoPlayer", "initializePlayer - start, playbackPosition: $playbackPosition")

        // For audio-only content a bound service's position replaces the locally saved one, so
        // playback continues where the background service left off.
        playerService?.getCurrentPlaybackPosition()?.let {
            if (isAudioOnly) {
                playbackPosition = it
            }
        }

        // An existing player is reused, so calling this again only re-prepares it with the current
        // URL and captions.
        if (simpleExoPlayer == null) {
            simpleExoPlayer = newExoPlayerFactory()
        }
        Log.d("ExoPlayer", "initPlayer")

        mPlayerView?.run {
            player = simpleExoPlayer
            setPlaybackPreparer(this@ExoPlayerUtil)
        }
        mPlayerView?.setShowBuffering(0)
        simpleExoPlayer?.addAnalyticsListener(EventLogger(mTrackSelector))
        var hlsUrl: Uri = Uri.parse(mUrl)

        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(context, "exoplayer-codelab")

        var mediaSource: MediaSource

        // The main stream comes first and the caption sources after it, all merged into one source
        // below.
        val mergedSources = mutableListOf<MediaSource>()
        mediaSource = if (isHLS) {
            buildHlsMediaSource(dataSourceFactory, hlsUrl)
        } else {
            buildDashMediaSource(dataSourceFactory, hlsUrl)
        }
        mergedSources.add(mediaSource)
        if (!mCaptionList.isNullOrEmpty()) {
           // Each caption gets its own HTTP data source and a SubRip single-sample source tagged
           // with the caption's culture as its language; with two captions the merged source holds
           // three children: main stream, first caption, second caption.
           mCaptionList?.forEach {
                val dataSource =
                    DefaultHttpDataSourceFactory(
                        Util.getUserAgent(
                            context,
                            "mobile_android_v2"
                        ), DefaultBandwidthMeter.Builder(context).build()
                    )
                val textFormat =
                    Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP, 1, it.culture)
                val textSource = SingleSampleMediaSource.Factory(dataSource).createMediaSource(
                    Uri.parse(it.file), textFormat, C.TIME_UNSET
                )
                mergedSources.add(textSource)
            }
        }
        val mergingMediaSource =
            MergingMediaSource(*mergedSources.toTypedArray())

        simpleExoPlayer?.run {
            playWhenReady = mShouldAutoPlay
            addListener(this@ExoPlayerUtil)
            Log.d("ExoPlayer", "initializePlayer - end, playbackPosition: $playbackPosition")
            seekTo(current_window, playbackPosition)
            // Both reset flags are false, so the seek above is honoured rather than reset to the
            // start.
            prepare(mergingMediaSource, false, false)
            videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
        }

        if (Build.VERSION.SDK_INT >= 23) {
            stopPlayerService()
        }
// stop the Audio service when activity is in view
    }

    /**
     * getAudioSelection runs its callback synchronously, so audioIndex is final by the check
     * below. The last track whose code contains defaultAudioLanguage wins; e.g. "en" at 0 and "fr"
     * at 1 with "fr" give audioIndex 1. Without a match the first audio group is forced and
     * onAudioSelection is not called. Captions then follow defaultCaptionIndex, where -1 turns
     * them off.
     */
    fun updateMediaSource(
        onAudioSelection: (isAudioChanged: Boolean) -> Unit
    ) {
        var audioIndex = -1
        getAudioSelection{
            it.forEach { exoAudio ->
                if (exoAudio.languageCode.contains(defaultAudioLanguage)) {
                    audioIndex = exoAudio.position
                }
            }
        }
        if (audioIndex == -1) {
            updateMediaSource(0,C.TRACK_TYPE_AUDIO)
        } else {
            updateMediaSource(audioIndex,C.TRACK_TYPE_AUDIO)
        }
        // renderer index 2 carries the captions
        updateMediaSource(defaultCaptionIndex,2)
        if (audioIndex > -1) {
            onAudioSelection(true)
        }
    }

    /**
     * Index -1 disables the renderer and drops its overrides; any other value enables it and
     * forces group captionIndex, track 0 within that group. The second branch unwraps the mapped
     * track groups with !!, so it must run after the selector has mapped tracks for the current
     * source.
     */
    fun updateMediaSource(captionIndex:Int, rendererIndex:Int) {
        var params : DefaultTrackSelector.ParametersBuilder? = null
        if (captionIndex == -1) {
            params = mTrackSelector?.buildUponParameters()
            params?.setRendererDisabled(rendererIndex,true)
            params?.clearSelectionOverrides(rendererIndex);
            mTrackSelector?.setParameters(params!!)
        } else {
            val trackGroups = mTrackSelector?.currentMappedTrackInfo?.getTrackGroups(rendererIndex)
            params = mTrackSelector?.buildUponParameters()
            val selectionOverride = DefaultTrackSelector.SelectionOverride(captionIndex, 0)
            params?.setRendererDisabled(rendererIndex, false)
            params?.setSelectionOverride(rendererIndex, trackGroups!!, selectionOverride)
            mTrackSelector?.setParameters(params!!)
        }
    }

    fun resetPlaybackPosition() {
        playbackPosition = 0
    }

    /**
     * A null or false autoPlay both mean no autoplay. Position resets to 0 but current_window is
     * kept. Captions are nested one merge at a time, so two captions give Merging(Merging(main,
     * first), second), loaded through the same data source factory as the main stream. Without a
     * player only the URL, autoplay flag and zeroed position are stored.
     */
    fun updateVideo(newUrl: String, autoPlay: Boolean? = null) {
        mShouldAutoPlay = autoPlay == true
        Log.d("ExoPlayer", "initializePlayer - updateVideo reset, playbackPosition: $playbackPosition")
        playbackPosition = 0
        mUrl = newUrl
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(context, "exoplayer-codelab")
        var mediaSource: MediaSource = if (isHLS) {
            buildHlsMediaSource(dataSourceFactory, Uri.parse(newUrl))
        } else {
            buildDashMediaSource(dataSourceFactory, Uri.parse(newUrl))
        }

        if (!mCaptionList.isNullOrEmpty()) {
            var subtitles: MediaSource
            mCaptionList?.forEach {
                val subtitleFormat = Format.createTextSampleFormat(
                    null,
                    MimeTypes.APPLICATION_SUBRIP,
                    Format.NO_VALUE,
                    it.culture
                )
                subtitles = SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(it.file), subtitleFormat, C.TIME_UNSET)
                mediaSource = MergingMediaSource(mediaSource, subtitles)
            }
        }

        simpleExoPlayer?.run {
            playWhenReady = mShouldAutoPlay
            addListener(this@ExoPlayerUtil)
            seekTo(current_window, playbackPosition)
            prepare(mediaSource, false, false)

        }
    }

    /**
     * Converts seconds to milliseconds and seeks, e.g. 90 becomes 90000; the Int product overflows
     * for values above 2147483 seconds.
     */
    fun updateCurrentVideo(delayTime: Int) {
        val time = delayTime * 1000

        setPlaybackPosition(time)
    }

    /**
     * Reads renderer index 1 of the current mapping and reports one ExoAudio per track group whose
     * first format has a language, with the group index as position, the language code and the
     * label, empty when missing. The callback runs synchronously, with an empty list when nothing
     * is mapped yet.
     */
    fun getAudioSelection(callBack: (List<ExoAudio>) -> Unit) {
        val mappedTrackInfo = mTrackSelector?.currentMappedTrackInfo

        val renderer = 1
        val trackArray = mappedTrackInfo?.getTrackGroups(renderer)
        val trackArrayLength = trackArray?.length ?: 0
        var audioData = mutableListOf<ExoAudio>()
        var language = ""
        if (trackArrayLength > 0) {
            for (index in 0 until trackArrayLength) {
                var trackGroup = trackArray?.get(index)
                val format = trackGroup?.getFormat(0)
                if (format?.language != null) {
                    language = format.label?:""
                    val audio = ExoAudio( index,format.language?:"", language)
                    audioData.add(audio)
                }
            }
        }
        val audioList = audioData.toImmutableList()
        callBack(audioList)
    }

    /**
     * Music metadata is used for audio content or music, movie metadata otherwise. The content
     * type is always DASH, matching the manifest URL that loadCastItem rewrites to.
     */
    private fun buildMediaQueueItem(video: String): MediaInfo {
        val movieMetadata = if (isAOD || isMusic) {
            MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK)
        } else {
            MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        }
        movieMetadata.putString(MediaMetadata.KEY_TITLE, mTitle)
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, mDescription)
        mImage?.let {
            movieMetadata.addImage(WebImage(Uri.parse(it)))
        }
        val streamType =
            if (isLive) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED
        return MediaInfo.Builder(Uri.parse(video).toString())
            .setStreamType(streamType)
            .setContentType(MimeTypes.APPLICATION_MPD)
            .setMetadata(movieMetadata)
            .build()
    }

    /**
     * Saves autoplay, position and window before releasing so the next initializePlayer resumes at
     * the same place; without a player it does nothing and the saved values stay as they were.
     */
    private fun releasePlayer() {
        Log.d("ExoPlayer", "initializePlayer - releasePlayer reset, playbackPosition: $playbackPosition")

        simpleExoPlayer?.let { exoPlayer ->
            mShouldAutoPlay = exoPlayer.playWhenReady
            playbackPosition = exoPlayer.currentPosition
            current_window = exoPlayer.currentWindowIndex
            exoPlayer.stop()
            exoPlayer.release()
            frameworkMediaDrm?.release()
            frameworkMediaDrm = null
            exoPlayer.removeListener(this)
            simpleExoPlayer = null
        }
    }

    /**
     * With the default true the player is released and rebuilt from position 0; with false the
     * existing player, if any, is re-prepared at the stored playbackPosition.
     */
    fun resetPlayer(withResetPosition : Boolean = true) {
        Log.d("ExoPlayer", "initializePlayer - resetPlayer reset, playbackPosition: $playbackPosition")
        if (withResetPosition) {
            releasePlayer()
            playbackPosition = 0
            simpleExoPlayer = null
        }
        initializePlayer()
    }


    /**
     * Attaches drmSessionManager only when a DRM URL is set, and then relies on the player factory
     * having filled it, otherwise the !! throws.
     */
    private fun buildDashMediaSource(
        dataSourceFactory: DataSource.Factory, uri: Uri
    ): MediaSource {
        // Create a new DashMediaSource.Factory
        val mediaSourceFactory = DashMediaSource.Factory(dataSourceFactory)
        if (!mDrmUrl.isNullOrEmpty()) {
            mediaSourceFactory.setDrmSessionManager(drmSessionManager!!)
        }
        return mediaSourceFactory.createMediaSource(uri)
    }


    /**
     * Same DRM rule as buildDashMediaSource, applied to HLS playlists.
     */
    private fun buildHlsMediaSource(
        dataSourceFactory: DataSource.Factory, uri: Uri
    ): MediaSource {
        // Create a new HlsMediaSource.Factory
        val mediaSourceFactory = HlsMediaSource.Factory(dataSourceFactory)
        if (!mDrmUrl.isNullOrEmpty()) {
            mediaSourceFactory.setDrmSessionManager(drmSessionManager!!)
        }

        return mediaSourceFactory.createMediaSource(uri)
    }

    fun setCastListener(callBack: (Boolean) -> Unit) {
        mCastListener = callBack
    }

    /**
     * Only wires the session listener; loading waits until a Cast session becomes available, and
     * losing the session reports false to the cast listener.
     */
    fun setCastPlayer(mCastPlayer: CastPlayer?, mCastContext: CastContext?) {
        mCastPlayer?.setSessionAvailabilityListener(object : CastPlayer.SessionAvailabilityListener {
            override fun onCastSessionAvailable() {
                loadCastItem(mCastPlayer, mCastContext)
            }

            override fun onCastSessionUnavailable() {
                mCastListener?.invoke(false)
            }
        })
    }

    /**
     * Rewrites the HLS URL to its DASH form, e.g. ".../hls/playlist.m3u8" becomes
     * ".../mpegdash/manifest.mpd"; the second replace changes every "hls" in the URL. The item is
     * queued on the CastPlayer from 0 and also loaded through the remote client at the saved
     * position, and the cast listener gets true even when no session is found.
     */
    fun loadCastItem(castPlayer: CastPlayer?, castContext: CastContext?) {
        Log.d("CastPlayer", "loadCastItem")
        var currentUrl =  mUrl ?: ""
        currentUrl = currentUrl.replace("playlist.m3u8", "manifest.mpd").replace("hls", "mpegdash")
        Log.d("LiveTv", "Url to play: $currentUrl")
        val mediaItem = buildMediaQueueItem(currentUrl)
        castPlayer?.loadItem(MediaQueueItem.Builder(mediaItem).build(), 0)
        mediaItem?.let {
            // The saved millisecond position is narrowed to Int for the Cast request.
            loadRemoteMedia(it, playbackPosition.toInt(), true, castContext)
        }
        mCastListener?.invoke(true)
    }

    /**
     * Returns silently without a current session or media client. The load is posted 500 ms later
     * through mPlayerView, so nothing is loaded when no view is set. The callback is registered
     * before the load so the first status update opens the controller.
     */
    private fun loadRemoteMedia(
        item: MediaInfo,
        position: Int,
        autoPlay: Boolean,
        mCastContext: CastContext?,
    ) {
        val castSession = mCastContext?.sessionManager?.currentCastSession
        if (castSession == null) {
            return
        }
        val client = castSession.remoteMediaClient
        if (client == null) {
            return
        }
        remoteMediaClient = client
        remoteMediaClient?.registerCallback(remoteMediaCallback)
        mPlayerView?.postDelayed({
            remoteMediaClient?.load(
                MediaLoadRequestData.Builder()
                    .setMediaInfo(item)
                    .setAutoplay(autoPlay)
                    .setCurrentTime(position.toLong())
                    .build()
            )
        },500)
    }

    /**
     * Fires once per registration, because openCastController unregisters it on the first status
     * update.
     */
    private val remoteMediaCallback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            Log.d("CastPlayer", "onStatusUpdated")
            openCastController()
        }
    }
    fun openCastController(){
        Log.d("CastPlayer", "openCastController")
        openCastControllerCallback?.invoke()
        remoteMediaClient?.unregisterCallback(remoteMediaCallback)
    }

    /**
     * channelName only serves as the service title fallback and videoId only as the service id;
     * title, description and image also feed the Cast metadata.
     */
    fun setMetaData(
        title: String,
        description: String,
        image: String?,
        channelName: String? = null,
        videoId: String? = null) {
        mTitle = title
        mDescription = description
        mImage = image
        mChannelName = channelName
        mVideoId = videoId

    }

    fun setLive(isLive: Boolean) {
        this.isLive = isLive
    }

    fun setOpenCastControllerListener(openCastControllerCallback: () -> Unit) {
        this.openCastControllerCallback = openCastControllerCallback
    }

    /**
     * Kept as one field so unbindService in stopServices passes the same connection that
     * bindService used.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder) {
            // The cast assumes the binder comes from VideoPlayerService; the service reference
            // later feeds its position into initializePlayer.
            val playerBinder = iBinder as VideoPlayerService.PlayerBinder
            playerService = playerBinder.getService()
            serviceBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName?) {
            serviceBound = false
            // Stop the service interactions
            playerService = null
        }
    }

    /**
     * The stop action is first delivered to the service's onStartCommand through startService,
     * then the connection is unbound and the service stopped. Any exception, such as unbinding a
     * connection that was never bound, is logged and the fields are cleared regardless.
     */
    private fun stopServices(){
        Log.d("ExoService", "stopServices")
        val intent = Intent(context, VideoPlayerService::class.java)
        intent.action = "VIDEO_SERVICE_STOP"
        try {
            context.startService(intent)
            context.unbindService(serviceConnection)
            context.stopService(intent)
        } catch (e: Exception) {
            Log.e("ExoService", "Exception: ${e.message}")
        }
        serviceBound = false
        playerService = null
    }

    /**
     * True only while the player exists, is READY and set to play; buffering, idle or paused
     * states count as not playing.
     */
    fun isPlaying() = simpleExoPlayer != null
            && simpleExoPlayer?.playbackState  == Player.STATE_READY
            && simpleExoPlayer?.playWhenReady == true

    /**
     * The extras carry what the service needs to continue on its own: id, URL, current position in
     * ms, texts, DRM URL and playlist, with the title falling back to the channel name when blank.
     * Once bound, later calls only log and do not resend the intent with fresh data.
     */
    fun bindService() {
        if (!isPlaying()) return
        val playerServiceIntent = Intent(context, VideoPlayerService::class.java)

        val bundle = Bundle()
        bundle.putString("id", mVideoId)
        bundle.putString("url", mUrl)
        bundle.putLong("playbackPosition", getPlaybackPosition()?:0)
        bundle.putString("description", mDescription)
        bundle.putString("image", mImage)
        if (mTitle.isNotBlank()) {
            bundle.putString("title", mTitle)
        } else {
            bundle.putString("title", mChannelName)
        }

        bundle.putBoolean("isFromPiPActivity", isFromPiPActivity)
        mDrmUrl?.let { bundle.putString("drmUrl", it) }
        mSongPlaylist?.let { bundle.putSerializable("songPlaylist", it as Serializable) }
        playerServiceIntent.putExtras(bundle)
        if (serviceBound) {
            Log.d("ExoService", "PlayOrPause")
        } else {
            Log.d("ExoService", "Bind Service")
            // Started as a foreground service first and then bound, so it keeps running after the
            // connection is unbound.
            Util.startForegroundService(context, playerServiceIntent)
            context.bindService(playerServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * The value goes straight to seekTo, which takes milliseconds.
     */
    fun setPlaybackPosition(progressMs: Int, withSeekTo: Boolean = true) {
        // The value is stored before any seek, so a later initializePlayer restores it even when
        // withSeekTo is false; the seek keeps current_window.
        Log.d("ExoPlayer", "initializePlayer - setPlaybackPosition, playbackPosition: $playbackPosition")
        playbackPosition = progressMs.toLong()
        if (withSeekTo) {
            simpleExoPlayer?.seekTo(current_window, playbackPosition)
        }
    }

    /**
     * Only toggles playWhenReady; the player, its source and position stay intact.
     */
    fun pause() {
        simpleExoPlayer?.playWhenReady = false
    }

    fun resume() {
        simpleExoPlayer?.playWhenReady = true
    }

    /**
     * Adds a logger to the current player only; a player built later gets just the one that
     * initializePlayer adds.
     */
    fun setDebugLogger(isEnabled: Boolean) {
        if (isEnabled) {
            simpleExoPlayer?.addAnalyticsListener(
                EventLogger(mTrackSelector)
            )
        }
    }

    /**
     * Whole seconds by integer division, e.g. 125400 ms gives 125; 0 without a player, and a
     * negative value while the duration is still unknown (C.TIME_UNSET).
     */
    fun getVideoDuration(): Long {
        return simpleExoPlayer?.duration?.div(1000) ?: 0
    }

    /**
     * Milliseconds, or 0 without a player.
     */
    fun getVideoDurationMS(): Long {
        return simpleExoPlayer?.duration ?: 0
    }

    fun setPlayerControlView(playerControlView: PlayerControlView) {

    }
}

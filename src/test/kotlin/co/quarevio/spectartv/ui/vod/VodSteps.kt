package co.quarevio.spectartv.ui.vod

import android.app.Dialog
import android.content.Context
import android.media.AudioTrack
import android.media.MediaCodecList
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.R
import co.quarevio.spectartv.backend.BackendServer
import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.data.source.remote.ApiResult
import co.quarevio.spectartv.ui.activities.MainActivity
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.ui.PlayerView
import java.nio.ByteBuffer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

/** What a person does on the VOD screens, and the audio hardware the test streams need. */
object VodSteps {

    /** Taps the title or tile showing (or described by) this text. */
    fun tap(root: View, text: String) {
        val view = checkNotNull(AppHost.find(root) {
            it.isShown && (it is TextView && it.text.toString() == text || it.contentDescription?.toString() == text)
        }) { "no $text in ${AppHost.texts(root)}" }
        (AppHost.find(view) { it.hasOnClickListeners() }
            ?: generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }).performClick()
        AppHost.settle(1_500)
    }

    /** The catalogue row with this title. */
    fun row(root: View, title: String): View = generateSequence(
        checkNotNull(AppHost.find(root) { it is TextView && it.id == R.id.title && it.text == title }) { "no row $title" }
    ) { it.parent as? View }.first { it.findViewById<View>(R.id.videoList) != null }

    /** The titles of the tiles under [view]. */
    fun tiles(view: View): List<String> = mutableListOf<String>().also { out ->
        AppHost.find(view) { if (it.isShown && it.id == R.id.image) out.add(it.contentDescription.toString()); false }
    }

    /** Logged in (as the demo user by default), on the VOD home with its rows loaded. */
    fun home(user: String = AppHost.USER, password: String = AppHost.PASSWORD): MainActivity {
        AppHost.backend()
        val activity = AppHost.launch().get()
        check(AppHost.awaitDestination(activity, "onBoardingFragment"))
        AppHost.bridge(activity).getConfig()
        AppHost.settle(3_000)
        AppHost.bridge(activity).close(BackendServer.loginCloseJson(user, password, null))
        check(AppHost.awaitDestination(activity, "vodFragment"))
        check(AppHost.settle { AppHost.texts(activity.window.decorView).contains("Filmovi") })
        AppHost.settle(500)
        return activity
    }

    fun network(type: Int) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        )
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Types the PIN into the parental PIN dialog; the fourth digit is the attempt. */
    fun enterPin(pin: String) {
        checkNotNull(dialog()) { "no PIN dialog" }.findViewById<EditText>(R.id.textInput).setText(pin)
        AppHost.settle(1_500)
    }

    fun player(activity: MainActivity) = activity.findViewById<PlayerView>(R.id.playerView)?.player as SimpleExoPlayer?

    fun streamOf(activity: MainActivity) = player(activity)?.currentMediaItem?.playbackProperties?.uri?.toString()

    /** Lets time pass while the player plays, Robolectric's clock running ahead of real time. */
    fun watch(clockMs: Long, until: () -> Boolean = { false }): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        repeat((clockMs / 20).toInt()) {
            looper.idleFor(Duration.ofMillis(20))
            Thread.sleep(2)
            if (until()) return true
        }
        return until()
    }

    /** The user's saved offset for a video on the server, through the app's own call. */
    fun savedOffset(repository: UserRepository, videoId: String): String? = runBlocking {
        (repository.userContentList() as ApiResult.Success).data.body()
            ?.firstOrNull { it.videoId == videoId && it.offset != null }?.offset
    }

    /** A decoder for the test streams' MP3 frames (44.1 kHz mono), each giving its 1152 samples. */
    fun installAudioDecoder() {
        val format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 1)
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build())
                .build()
        )
        // A player left running by an earlier test may have read the codec list since Robolectric emptied it, and Android
        // keeps that list, like ExoPlayer the decoders it found, in a static cache: both are read afresh.
        ReflectionHelpers.setStaticField(MediaCodecList::class.java, "sAllCodecInfos", null)
        ReflectionHelpers.setStaticField(MediaCodecList::class.java, "sRegularCodecInfos", null)
        MediaCodecUtil.clearDecoderInfoCache()
        ShadowMediaCodec.addDecoder("test.mp3.decoder", ShadowMediaCodec.CodecConfig(4096, 2304) { input, output ->
            input.position(input.limit())
            output.put(ByteArray(2304))
        })
    }
}

/**
 * An audio output that plays in real time: it takes samples up to its buffer ahead of what it has
 * played, and plays them as Robolectric's clock moves (the plain shadow plays all at once).
 */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var received = 0L
    private var played = 0L
    private var since = -1L

    private fun playedFrames(): Long {
        if (since >= 0) {
            val now = SystemClock.uptimeMillis()
            played = minOf(received, played + (now - since) * track.sampleRate / 1000)
            since = now
        }
        return played
    }

    private fun take(bytes: Int): Int {
        val frameBytes = 2 * track.channelCount
        val frames = minOf(track.bufferSizeInFrames - (received - playedFrames()), (bytes / frameBytes).toLong()).coerceAtLeast(0)
        received += frames
        return (frames * frameBytes).toInt()
    }

    @Implementation
    override fun native_write_byte(data: ByteArray, offset: Int, size: Int, format: Int, blocking: Boolean) = take(size)

    @Implementation
    override fun native_write_native_bytes(data: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean) =
        take(size)

    @Implementation
    override fun getPlaybackHeadPosition() = playedFrames().toInt()

    @Implementation
    override fun play() {
        super.play()
        since = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun native_pause() {
        playedFrames()
        since = -1
    }

    @Implementation
    override fun flush() {
        received = playedFrames()
    }
}

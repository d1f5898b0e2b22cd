/*
 * Five singleton display modes in a sealed class, so a when over them can be exhaustive.
 */
package co.quarevio.spectartv.ui.live

sealed class VideoPlayerViewState {

    object Minimized : VideoPlayerViewState()

    object Default : VideoPlayerViewState()

    object ChannelList : VideoPlayerViewState()

    object ProgramList : VideoPlayerViewState()

    object VideoInfo : VideoPlayerViewState()
}

/*
 * Closed set of four singleton states for the player controller view.
 */
package co.quarevio.spectartv.ui.vod_player

sealed class ControllerViewState {
    object Default : ControllerViewState()
    object VideoInfo : ControllerViewState()
    object Rate : ControllerViewState()
    object Caption : ControllerViewState()

}

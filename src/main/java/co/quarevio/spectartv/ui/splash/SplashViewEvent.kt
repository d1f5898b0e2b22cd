/*
 * Events the splash view model emits to drive the loader and load chain.
 */
package co.quarevio.spectartv.ui.splash

sealed class SplashViewEvent {
    data class Loading(var isLoading: Boolean): SplashViewEvent()
    object ConfigLoaded: SplashViewEvent()
    object EpgManifestLoaded: SplashViewEvent()
    object EpgTodayProgramLoaded: SplashViewEvent()
}

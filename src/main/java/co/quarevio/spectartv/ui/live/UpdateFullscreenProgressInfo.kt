/*
 * Pushes the fragment's current progress step and range into whichever fullscreen adapters exist,
 * and gives the channel adapter the clicked programme's title and short start-to-stop time, using
 * empty strings when either is missing.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.extensions.getReminderFromToShortFormat

suspend fun LiveTvFragment.updateFullscreenProgressInfo() {
    val currentClickedProgram = mViewModel.viewState.currentClickedProgram
    fullscreenChannelAdapter?.let {
        it.updateProgress(
            currentProgressStep,
            progressStepRange,
            currentClickedProgram?.title ?: "",
            getReminderFromToShortFormat(
                currentClickedProgram?.epgAttributes?.start,
                currentClickedProgram?.epgAttributes?.stop
            ) ?: ""
        )
    }
    fullScreenProgrammeAdapter?.let { it.updateProgress((currentProgressStep), progressStepRange) }
}

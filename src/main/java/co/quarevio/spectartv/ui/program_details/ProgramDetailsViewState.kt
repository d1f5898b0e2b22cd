package co.quarevio.spectartv.ui.program_details

import co.quarevio.spectartv.data.model.EpgProgramme
import co.quarevio.spectartv.data.model.UserContent

/**
 * The shown programme (with its reminder flags) and its watch list entry.
 */
data class ProgramDetailsViewState(
    var reminder: EpgProgramme? = null,
    var watchListData: UserContent? = null
)

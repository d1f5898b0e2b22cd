/*
 * Pairs one daily EPG item with its mutable programme list, null by default, and a load flag that
 * starts true.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.EpgDailyItem
import co.quarevio.spectartv.data.model.EpgProgramme

data class ViewPagerData(
    var epgItem: EpgDailyItem,
    var programData: List<EpgProgramme>? = null,
    var isLoadedSuccessfully: Boolean = true
)

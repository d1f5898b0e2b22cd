/*
 * Gets a VodPlayerViewModel through Koin's getViewModel extension, scoped to the given
 * ViewModelStoreOwner, with an optional qualifier and lazily built parameters.
 */
package co.quarevio.spectartv.ui.vod.my_content

import androidx.lifecycle.ViewModelStoreOwner
import co.quarevio.spectartv.ui.vod_player.VodPlayerViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class VodPlayerViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> VodPlayerViewModel {
    /**
     * The owner's ViewModelStore keeps the instance, so repeated calls with the same owner and
     * qualifier reuse it.
     */
    override fun invoke(): VodPlayerViewModel =
        owner.getViewModel(
            VodPlayerViewModel::class,
            qualifier,
            function
        )
}

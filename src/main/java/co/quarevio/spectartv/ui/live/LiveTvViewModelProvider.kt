/*
 * Returns the LiveTvViewModel bound to the given ViewModelStoreOwner through Koin's getViewModel,
 * so repeated calls against the same owner reach the instance already kept in its store.
 */
package co.quarevio.spectartv.ui.live

import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LiveTvViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<LiveTvViewModel> {
    override fun invoke(): LiveTvViewModel {
        return owner.getViewModel<LiveTvViewModel>(
            LiveTvViewModel::class,
            qualifier,
            parameters
        )
    }
}

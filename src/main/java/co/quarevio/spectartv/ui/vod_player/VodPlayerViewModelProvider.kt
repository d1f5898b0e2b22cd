/*
 * Gets a VodPlayerViewModel on each call through Koin's getViewModel on the given
 * ViewModelStoreOwner, so calls on the same owner return the instance held in its store. The
 * result is typed as plain ViewModel.
 */
package co.quarevio.spectartv.ui.vod_player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class VodPlayerViewModelProvider(private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> ViewModel {

    override fun invoke() = owner.getViewModel<VodPlayerViewModel>(qualifier, parameters)

}

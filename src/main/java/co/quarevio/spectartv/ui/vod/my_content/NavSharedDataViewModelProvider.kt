/*
 * Resolves the NavSharedDataViewModel from Koin's root scope on each call, forwarding an optional
 * qualifier and lazily built parameters.
 */
package co.quarevio.spectartv.ui.vod.my_content

import co.quarevio.spectartv.ui.NavSharedDataViewModel
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class NavSharedDataViewModelProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> NavSharedDataViewModel {
    /**
     * Uses the root scope rather than the fragment's, so the resolution does not depend on this
     * fragment's lifecycle.
     */
    override fun invoke(): NavSharedDataViewModel =
        component.getKoin()._scopeRegistry.rootScope.get(
            NavSharedDataViewModel::class,
            qualifier,
            function
        )
}

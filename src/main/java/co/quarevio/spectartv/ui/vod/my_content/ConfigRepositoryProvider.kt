/*
 * Resolves a ConfigRepository from Koin's root scope on each invocation, with an optional
 * qualifier and lazily supplied parameters.
 */
package co.quarevio.spectartv.ui.vod.my_content

import co.quarevio.spectartv.data.repository.ConfigRepository
import org.koin.core.KoinComponent
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class ConfigRepositoryProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: (() -> DefinitionParameters)?
) : () -> ConfigRepository {
    /**
     * The lookup happens on every call, so a missing definition fails here rather than at
     * construction.
     */
    override fun invoke(): ConfigRepository =
        component.getKoin()._scopeRegistry.rootScope.get(
            ConfigRepository::class,
            qualifier,
            function
        )
}

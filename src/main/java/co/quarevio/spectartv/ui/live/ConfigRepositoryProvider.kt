/*
 * Lazily resolves a ConfigRepository from the root scope of the Koin instance reached through the
 * given component, passing the optional qualifier and parameter definition on every invoke call.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.repository.ConfigRepository

import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ConfigRepositoryProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ConfigRepository> {
    override fun invoke(): ConfigRepository {
        return component.getKoin()._scopeRegistry.rootScope
            .get<ConfigRepository>(
                ConfigRepository::class,
                qualifier,
                parameters
            )
    }
}

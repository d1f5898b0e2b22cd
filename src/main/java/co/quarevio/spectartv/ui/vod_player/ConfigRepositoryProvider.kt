/*
 * Looks up a ConfigRepository in the component's Koin container each time it is invoked, passing
 * on the stored qualifier and parameters, so the lookup happens at call time rather than at
 * construction.
 */
package co.quarevio.spectartv.ui.vod_player

import co.quarevio.spectartv.data.repository.ConfigRepository
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ConfigRepositoryProvider(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> ConfigRepository {

    override fun invoke() = component.getKoin().get<ConfigRepository>(qualifier, parameters)

}

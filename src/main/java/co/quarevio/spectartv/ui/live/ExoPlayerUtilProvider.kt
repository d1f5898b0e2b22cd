/*
 * Resolves ExoPlayerUtil from the Koin root scope each time it is invoked and forwards the
 * qualifier and parameters; whether callers share one instance depends on how the definition is
 * registered.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.player.ExoPlayerUtil

import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ExoPlayerUtilProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ExoPlayerUtil> {
    override fun invoke(): ExoPlayerUtil {
        return component.getKoin()._scopeRegistry.rootScope
            .get<ExoPlayerUtil>(
                ExoPlayerUtil::class,
                qualifier,
                parameters
            )
    }
}

/*
 * Looks up an ExoPlayerUtil in the component's Koin container on every call, using the stored
 * qualifier and parameters, so the lookup waits until the value is needed.
 */
package co.quarevio.spectartv.ui.vod_player

import co.quarevio.spectartv.player.ExoPlayerUtil
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ExoPlayerUtilProvider(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> ExoPlayerUtil {

    override fun invoke() = component.getKoin().get<ExoPlayerUtil>(qualifier, parameters)

}

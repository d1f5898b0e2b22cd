/*
 * Looks up a UserRepository in the component's Koin container on every call, passing on the stored
 * qualifier and parameters, so resolution happens only when invoked.
 */
package co.quarevio.spectartv.ui.vod_player

import co.quarevio.spectartv.data.repository.UserRepository
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class UserRepositoryProvider(private val component: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> UserRepository {

    override fun invoke() = component.getKoin().get<UserRepository>(qualifier, parameters)

}

/*
 * Declares a view model that takes a UserRepository in its constructor and defines no members of
 * its own.
 */
package co.quarevio.spectartv.ui.subscription

import co.quarevio.spectartv.data.repository.UserRepository
import co.quarevio.spectartv.ui.base.BaseViewModel

class SubscriptionStateViewModel(private val userRepository: UserRepository) : BaseViewModel() {
}

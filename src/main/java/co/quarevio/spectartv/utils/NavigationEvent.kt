/*
 * Closed set of navigation commands: navigate by directions, navigate while popping to a
 * destination ID, pop back to an ID, go to root, or go back.
 */
package co.quarevio.spectartv.utils

import androidx.navigation.NavDirections

sealed class NavigationEvent {
    data class To(val directions: NavDirections) : NavigationEvent()
    data class ToWithPop(val directions: NavDirections, val popupDestination: Int): NavigationEvent()
    data class BackTo(val destinationId: Int) : NavigationEvent()
    object ToRoot : NavigationEvent()
    object Back : NavigationEvent()
}

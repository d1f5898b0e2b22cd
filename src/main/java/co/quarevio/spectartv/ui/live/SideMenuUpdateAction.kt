/*
 * Pushes a new side-menu list to the hosting activity only when that activity is a MainActivity;
 * any other host ignores it.
 */
package co.quarevio.spectartv.ui.live

import co.quarevio.spectartv.data.model.UserSideMenu
import co.quarevio.spectartv.ui.activities.MainActivity

internal class SideMenuUpdateAction(
        private val fragment: LiveTvFragment
) : (List<UserSideMenu>) -> Unit {

    override fun invoke(it: List<UserSideMenu>) {
        if (fragment.requireActivity() is MainActivity) {
            (fragment.requireActivity() as MainActivity).updateSideMenu(it, false)
        }
    }

}

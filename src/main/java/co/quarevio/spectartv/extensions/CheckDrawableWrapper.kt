/*
 * Wraps a menu item's icon and adds state_checked to each state set while the item is checked, so
 * state-list icons show checking.
 */
package co.quarevio.spectartv.extensions

import android.view.MenuItem
import androidx.appcompat.graphics.drawable.DrawableWrapper

class CheckDrawableWrapper(private val menuItem: MenuItem) : DrawableWrapper(menuItem.icon) {
    override fun setState(stateSet: IntArray): Boolean {
        return super.setState(
            if (menuItem.isChecked)
                stateSet.plus(android.R.attr.state_checked)
            else
                stateSet
        )
    }
}

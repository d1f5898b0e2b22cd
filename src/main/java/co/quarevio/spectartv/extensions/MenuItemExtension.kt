/*
 * Sets the item's icon to a CheckDrawableWrapper built around the item itself.
 */
package co.quarevio.spectartv.extensions

import android.view.MenuItem

fun MenuItem.fixCheckStateOnIcon() = this.apply {
    icon = CheckDrawableWrapper(this@fixCheckStateOnIcon)
}

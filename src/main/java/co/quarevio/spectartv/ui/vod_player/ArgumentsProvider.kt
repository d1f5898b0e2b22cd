/*
 * Returns the fragment's arguments Bundle on each call, throwing IllegalStateException when the
 * fragment has no arguments.
 */
package co.quarevio.spectartv.ui.vod_player

import android.os.Bundle
import androidx.fragment.app.Fragment

class ArgumentsProvider(private val fragment: Fragment) : () -> Bundle {

    override fun invoke() = fragment.arguments
        ?: throw IllegalStateException("Fragment $fragment has null arguments")

}

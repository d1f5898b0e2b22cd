/*
 * Builds a ViewModelProvider factory that serves one existing ViewModel instance instead of
 * constructing new ones.
 */
package co.quarevio.spectartv.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object ViewModelUtil {
    /**
     * Create a factory that always returns the given [model]
     */

    fun <T : ViewModel> createFor(model: T): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <V : ViewModel> create(modelClass: Class<V>): V {
                // Any requested class that is the model's class or one of its supertypes (even
                // ViewModel itself) matches.
                if (modelClass.isAssignableFrom(model::class.java)) {
                    // The unchecked cast holds because of the assignability check above.
                    return model as V
                }
                throw IllegalArgumentException("unexpected model class $modelClass")
            }
        }
    }
}

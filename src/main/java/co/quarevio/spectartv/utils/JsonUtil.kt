/*
 * Holds the app's shared Moshi instance, resolved lazily from Koin on first access by the fromJson
 * helpers.
 */
package co.quarevio.spectartv.utils

import com.squareup.moshi.Moshi
import org.koin.core.KoinComponent
import org.koin.core.inject

object JsonUtil : KoinComponent {
    val moshi by inject<Moshi>()
}

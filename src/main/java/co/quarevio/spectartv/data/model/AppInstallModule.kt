/*
 * Moshi wrapper around optional install resources, null by default when the key is absent.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class AppInstallModule(
    @Json(name = "resources") val resources: AppInstallResources? = null
)

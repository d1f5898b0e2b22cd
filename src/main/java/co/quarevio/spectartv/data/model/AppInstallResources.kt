/*
 * Moshi model grouping the delete, list, activate and update entries as ResourceData; each is
 * optional and null by default.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class AppInstallResources(
    @Json(name = "delete") val delete: ResourceData? = null,
    @Json(name = "list") val list: ResourceData? = null,
    @Json(name = "activate") val activate: ResourceData? = null,
    @Json(name = "update") val update: ResourceData? = null
)

package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

/**
 * Data class holding the menu resources.
 *
 * @property resources The menu resources.
 */
data class Menu(
    @Json(name = "resources") val resources: MenuResources? = null
)

/*
 * One side-menu entry read by Moshi; target, title and link are non-null, and filterSideMenuList
 * groups entries by matching pid to another entry's id.
 */
package co.quarevio.spectartv.data.model

import com.squareup.moshi.Json

data class UserSideMenu (
    @Json(name = "id")
    val id: String?,

    @Json(name = "pid")
    val pid: String?,

    @Json(name = "target")
    val target: String,

    @Json(name = "uriid")
    val uriid: String?,

    @Json(name = "title")
    val title: String,

    @Json(name = "description")
    val description: String?,

    @Json(name = "link")
    val link: String

)

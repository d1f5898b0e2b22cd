/*
 * Mutable menu position: a parent category, a current category and a category list, all null by
 * default.
 */
package co.quarevio.spectartv.ui.vod

import co.quarevio.spectartv.data.model.VodCategory

data class VodMenuState(
    var parentCategory: VodCategory? = null,
    var currentCategory: VodCategory? = null,
    var categoryList: List<VodCategory>? = null
)

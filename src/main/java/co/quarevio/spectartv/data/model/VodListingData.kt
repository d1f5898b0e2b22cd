/*
 * Serializable holder for a listing's rows, whose list is nullable and can be replaced.
 */
package co.quarevio.spectartv.data.model

import java.io.Serializable

data class VodListingData(
    var vodList: List<VodRowData>?
) : Serializable

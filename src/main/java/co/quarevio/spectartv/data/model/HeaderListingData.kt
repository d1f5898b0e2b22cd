/*
 * Wraps a non-null list of VodRowItem as one Serializable value.
 */
package co.quarevio.spectartv.data.model

import java.io.Serializable

data class HeaderListingData (
    val videoList: List<VodRowItem>,
): Serializable

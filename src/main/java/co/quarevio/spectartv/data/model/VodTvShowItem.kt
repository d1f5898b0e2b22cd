package co.quarevio.spectartv.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Represents a TV Show Item.
 *
 * @param tvShowList The list of tv show items.
 * @param parentId The id of the parent item.
 */
@Parcelize
public data class VodTvShowItem(
    var tvShowList: List<TvShowData>? = null,
    var parentId: String? = null
) : Parcelable

package co.quarevio.spectartv.data.model

import android.os.Parcel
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
) : Parcelable {

    // What the kotlin-parcelize plugin would generate (its compiler plugin can't load here):
    // a 0 flag marks a null list, otherwise the size and the items follow, then parentId.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = tvShowList
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(parentId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VodTvShowItem> = object : Parcelable.Creator<VodTvShowItem> {
            override fun createFromParcel(parcel: Parcel): VodTvShowItem = VodTvShowItem(
                if (parcel.readInt() == 0) null else {
                    List(parcel.readInt()) { TvShowData.CREATOR.createFromParcel(parcel) }
                },
                parcel.readString()
            )

            override fun newArray(size: Int): Array<VodTvShowItem?> = arrayOfNulls(size)
        }
    }
}

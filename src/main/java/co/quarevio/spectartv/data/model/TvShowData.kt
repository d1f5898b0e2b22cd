/*
 * Carries a named list of VodRowItem values across an Android Parcel; CREATOR rebuilds it by
 * reading back exactly the fields writeToParcel writes.
 */
package co.quarevio.spectartv.data.model

import android.os.Parcel
import android.os.Parcelable

data class TvShowData(
    val name: String?,
    var videoList: List<VodRowItem>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TvShowData> {
        override fun createFromParcel(parcel: Parcel): TvShowData {
            return TvShowData(
                parcel.readString(),
                // a leading 0 marks a null list, otherwise the size and items follow
                parcel.run { if (readInt() == 0) null else {
                    val pos = readInt()
                    val array = ArrayList<VodRowItem>(pos)
                    for (i in 0 until pos) {
                        // Each item is read by VodRowItem's own creator, matching its
                        // writeToParcel call on the writing side.
                        array.add(VodRowItem.CREATOR.createFromParcel(parcel))
                    }
                    array
                }}
            )
        }

        override fun newArray(size: Int): Array<TvShowData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // The order here must mirror createFromParcel: name, then flag 1, size and each item; for
        // example, two items write 1, 2, then both items.
        videoList?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach {
                it.writeToParcel(parcel, flags)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }

    }
}

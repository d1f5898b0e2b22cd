/*
 * Describes one titled row of video items that can pass between Android components as a Parcelable
 * or a Serializable. The secondary constructor must read fields in the same order that
 * writeToParcel writes them: title, description, item list, template id, thumbnail URL, then id.
 * Each list item is written and read by VodRowItem's own parcel code.
 */
package co.quarevio.spectartv.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class VodRowData(
    val vodTitle: String?,
    val vodDescription: String?,
    var videoList: List<VodRowItem>?,
    val templateId: String?,
    val thumbnailUrl: String?,
    val id: String?
) : Parcelable, Serializable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        // A 0 flag marks a null list; otherwise the size follows, then the items
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            ArrayList<VodRowItem>(size).apply {
                // Items are stored inline with no null marker for each item, matching the
                // item.writeToParcel loop below.
                repeat(size) { add(VodRowItem.CREATOR.createFromParcel(parcel)) }
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vodTitle)
        parcel.writeString(vodDescription)
        // The local copy lets the compiler smart-cast the mutable property to non-null.
        val videoList = videoList
        if (videoList == null) {
            parcel.writeInt(0)
        } else {
            // An empty list writes 1 and then 0, and it reads back as an empty ArrayList rather
            // than null.
            parcel.writeInt(1)
            parcel.writeInt(videoList.size)
            for (item in videoList) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(templateId)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VodRowData> {
        override fun createFromParcel(parcel: Parcel): VodRowData {
            return VodRowData(parcel)
        }

        override fun newArray(size: Int): Array<VodRowData?> {
            return arrayOfNulls(size)
        }
    }
}

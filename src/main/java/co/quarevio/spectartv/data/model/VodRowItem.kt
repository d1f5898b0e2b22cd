/*
 * A video-on-demand row entry that can be passed between Android components as a Parcelable and is
 * also marked Serializable. writeToParcel writes fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so adding, removing or reordering a
 * constructor parameter means changing both methods together. Nullable Booleans and the genre list
 * are written after a presence flag, and Genre and Imdb values go through Java serialization
 * inside the parcel.
 */
package co.quarevio.spectartv.data.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * isPurchase, currentProgress and maxOffset are var and can change after construction. tvShowId
 * defaults to an empty string rather than null.
 */
data class VodRowItem(val id: String?,
                           val title: String?,
                           val originalTitle: String?,
                           val url: String?,
                           val videoType: VideoType,
                           val parentalRating: String?,
                           val isAdult: Boolean?,
                           var isPurchase: Boolean? = false,
                           val videoDuration: String? = null,
                           val listingType: String? = null,
                           var currentProgress: String? = null,
                           val channelId: String? = null,
                           val startTime: String? = null,
                           val stopTime: String? = null,
                           var maxOffset: String? = null,
                           val isCatalogAdult: Boolean = false,
                           val displayId: String? = null,
                           val year: String? = null,
                           val genreList: List<Genre>? = null,
                           val imdb: Imdb? = null,
                           val isTvShow: Boolean = false,
                           val tvShowId: String? = "",
                           val listingId: String? = null,
                           val seasonNumber: String? = null,
                           val episodeNumber: String? = null,
                           val description: String? = null): Parcelable, Serializable {

    /**
     * Returning 0 declares that the parcelled content holds no special objects such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(title)
            writeString(originalTitle)
            writeString(url)
            // The enum is stored by constant name, and the reader rebuilds it with valueOf, which
            // throws if the name is unknown.
            writeString(videoType.name)
            writeString(parentalRating)
            // A nullable Boolean takes one or two ints. Null writes 0; true writes 1 then 1; false
            // writes 1 then 0. The reader takes the second int only when the first is non-zero.
            if (isAdult == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isAdult!!) { 1 } else { 0 })
            }

            if (isPurchase == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isPurchase!!) { 1 } else { 0 })
            }

            writeString(videoDuration)
            writeString(listingType)
            writeString(currentProgress)
            writeString(channelId)
            writeString(startTime)
            writeString(stopTime)
            writeString(maxOffset)
            // A non-null Boolean is a single int, 1 or 0, with no presence flag.
            writeInt(if (isCatalogAdult) { 1 } else { 0 })
            writeString(displayId)
            writeString(year)
            // A null list writes 0. Otherwise it writes 1, then the count, then each Genre. An
            // empty list writes 1 and 0, so it reads back as an empty list rather than null.
            if (genreList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(genreList!!.size)
                genreList!!.forEach { writeSerializable(it) }
            }
            // No presence flag is written here because writeSerializable accepts null, and the
            // reader casts the result to Imdb?.
            writeSerializable(imdb)
            writeInt(if (isTvShow) { 1 } else { 0 })
            writeString(tvShowId)
            writeString(listingId)
            writeString(seasonNumber)
            writeString(episodeNumber)
            writeString(description)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VodRowItem> = object : Parcelable.Creator<VodRowItem> {
            override fun createFromParcel(parcel: Parcel): VodRowItem {
                with(parcel) {
                    // The arguments are positional, and Kotlin evaluates them left to right. Each
                    // read consumes the next value in the order writeToParcel used.
                    return VodRowItem(readString(),
                        readString(),
                        readString(),
                        readString(),
                        VideoType.valueOf(readString()!!),
                        readString(),
                        if (readInt() == 0) { null } else { readInt() != 0 },
                        if (readInt() == 0) { null } else { readInt() != 0 },
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readInt() != 0,
                        readString(),
                        readString(),
                        if (readInt() == 0) { null } else {
                            val count = readInt()
                            val genres : MutableList<Genre> = mutableListOf()
                            for (x in 0 until count) {
                                genres.add(readSerializable() as Genre)
                            }
                            genres
                        },
                        readSerializable() as Imdb?,
                        readInt() != 0,
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString())
                }
            }
            // Android uses this array to hold VodRowItem entries when it parcels arrays of them.
            override fun newArray(size: Int): Array<VodRowItem?> { return arrayOfNulls(size) }
        }
    }

}

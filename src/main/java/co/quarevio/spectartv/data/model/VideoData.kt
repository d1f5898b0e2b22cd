/*
 * Carries one video's metadata and lets it travel between Android components as a Parcelable. The
 * parcel constructor must read the fields in exactly the order writeToParcel writes them. The
 * genre list, the tvShowData list and the nullable isAdult flag are each written as a presence int
 * followed by their content, so null stays distinct from empty or false. Genre, MovieData, Credits
 * and Imdb values go through Java serialization, while TvShowData entries use their own Parcelable
 * writer and creator.
 */
package co.quarevio.spectartv.data.model

import android.os.Parcel
import android.os.Parcelable

data class VideoData(
    var id: String,
    var title: String?,
    var originalTitle: String?,
    var summary: String?,
    var year: String?,
    var genre: List<Genre>?,
    var runTimeDuration: String?,
    var linearChannel: Boolean,
    var movieData: MovieData?,
    var trailerData: MovieData?,
    var userRating: String?,
    var shareUrl: String?,
    var parentalRating: String?,
    val isAdult: Boolean?,
    val audioOnly: Boolean = false,
    val credits: Credits? = null,
    val audio: Credits? = null,
    val isTvShow: Boolean = false,
    val episodeNumber: String = "",
    val seasonNumber: String = "",
    val tvShowId: String? = "",
    var tvShowData: List<TvShowData>? = null,
    val imdb: Imdb? = null
) : Parcelable {

    /**
     * Reads follow the write order field by field; one missing or extra read shifts every later
     * value and corrupts the rest of the object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // a non-zero flag is followed by the element count
        parcel.readInt()
            .takeIf { it != 0 }
            ?.let {
                // For a parcel holding 1, 2, g1, g2, the flag 1 passes takeIf, size becomes 2, and
                // two Genre objects are read back.
                val size = parcel.readInt()
                ArrayList<Genre>(size)
                    .apply {
                        repeat(size) { add(parcel.readSerializable() as Genre) }
                    }
            }
        ,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readSerializable() as MovieData?,
        parcel.readSerializable() as MovieData?,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readInt() != 0,
        parcel.readSerializable() as Credits?,
        parcel.readSerializable() as Credits?,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt()
            .takeIf { it != 0 }
                ?.let {
                    val size = parcel.readInt()
                    ArrayList<TvShowData>(size)
                        .apply {
                            // Each entry is read inline through TvShowData.CREATOR with no class
                            // tag, matching tv.writeToParcel below.
                            repeat(size) { add(TvShowData.CREATOR.createFromParcel(parcel)) }
                        }
                }
            ,
        imdb = parcel.readSerializable() as Imdb?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(originalTitle)
        parcel.writeString(summary)
        parcel.writeString(year)
        // A null genre writes only 0, while an empty list writes 1 then 0, so it reads back as an
        // empty list rather than null.
        genre?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { g ->
                parcel.writeSerializable(g)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(runTimeDuration)
        parcel.writeInt(if (linearChannel) 1 else 0)
        parcel.writeSerializable(movieData)
        parcel.writeSerializable(trailerData)
        parcel.writeString(userRating)
        parcel.writeString(shareUrl)
        parcel.writeString(parentalRating)
        // Three states fit in two ints: null writes 0, true writes 1 then 1, and false writes 1
        // then 0.
        isAdult?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (audioOnly) 1 else 0)
        parcel.writeSerializable(credits)
        parcel.writeSerializable(audio)
        parcel.writeInt(if (isTvShow) 1 else 0)
        // These two strings are read back with a non-null assertion, which holds because the
        // properties are non-null here.
        parcel.writeString(episodeNumber)
        parcel.writeString(seasonNumber)
        parcel.writeString(tvShowId)
        // Same flag, size and items layout as genre, but each show writes its own fields directly
        // into this parcel.
        tvShowData?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { tv ->
                tv.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        parcel.writeSerializable(imdb)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this static CREATOR to rebuild VideoData objects and arrays from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<VideoData> {
        override fun createFromParcel(parcel: Parcel): VideoData {
            return VideoData(parcel)
        }

        override fun newArray(size: Int): Array<VideoData?> {
            return arrayOfNulls(size)
        }
    }
}

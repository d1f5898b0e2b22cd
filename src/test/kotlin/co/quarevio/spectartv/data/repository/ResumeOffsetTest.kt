/*
 * Checks when a watched offset is kept as the resume point, both in VOD rows and in TV-show
 * seasons.
 */
package co.quarevio.spectartv.data.repository

import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.data.model.TvShowData
import co.quarevio.spectartv.data.model.UserContent
import co.quarevio.spectartv.data.model.VodCatalogData
import co.quarevio.spectartv.utils.fromJson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.get

class ResumeOffsetTest : AppTest() {

    private fun watched(offset: String, id: String) = UserContent(id, id, null, offset, "01:00:00")

    @Test
    fun moreThan95PercentWatchedStartsFromTheBeginningInRowsAndSeasons() {
        val repository = get<UserRepository>()
        // Against the hour-long length, 3455 s is 95.97% and is kept, while 3456 s is exactly 96%
        // and 3600 s is 100%, so both reset to the start.
        val watched = listOf(watched("00:57:35", "a"), watched("00:57:36", "b"), watched("01:00:00", "c"))
        // One listing holds a to d, so the row keeps that order and d has no watch record.
        val catalogue = """{"video_listings":[{"id":"1","alternatives":[{"list":["a","b","c","d"]}]}],
            "videos":[{"id":"a"},{"id":"b"},{"id":"c"},{"id":"d"}]}""".fromJson<VodCatalogData>()!!

        val row = repository.prepareAllVodListingData(catalogue, watched).vodList!![0].videoList!!
        // Whole percents count: 95.99% is still resumed, 96% is not; an unwatched title has no offset.
        assertEquals(listOf("00:57:35", "00:00:00", "00:00:00", null), row.map { it.currentProgress })

        // The same row, used as a season's videos, must come out the same way.
        val season = repository.mapTvShowData(listOf(TvShowData("1", row)), watched)[0].videoList!!
        assertEquals(listOf("00:57:35", "00:00:00", "00:00:00", null), season.map { it.currentProgress })
    }
}

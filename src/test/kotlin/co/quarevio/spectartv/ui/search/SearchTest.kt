/*
 * Drives the search screen from the VOD home. search() types the query, fires the keyboard's
 * search action, waits two seconds and returns every text under the results list. tiles() reads
 * only the titles of the result tiles. The test checks matching by a title word and by genre, the
 * empty and no-match queries, and opening a result into VOD details.
 */
package co.quarevio.spectartv.ui.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import co.quarevio.spectartv.AppHost
import co.quarevio.spectartv.AppTest
import co.quarevio.spectartv.R
import co.quarevio.spectartv.ui.activities.MainActivity
import co.quarevio.spectartv.ui.vod.VodSteps
import co.quarevio.spectartv.ui.vod.VodSteps.tap
import co.quarevio.spectartv.ui.vod.VodSteps.tiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchTest : AppTest() {

    private fun search(activity: MainActivity, text: String): List<String> {
        val input = activity.findViewById<EditText>(R.id.searchInput)
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A fixed wait is used because a search with no match gives nothing to poll for.
        AppHost.settle(2_000)
        return AppHost.texts(activity.findViewById(R.id.searchCatalogList))
    }

    @Test
    fun searchListsTheMatchingTitlesAndOpensOne() {
        val activity = VodSteps.home()
        activity.findViewById<View>(R.id.searchIcon).performClick()
        assertTrue(AppHost.awaitDestination(activity, "searchFragment"))
        val results = activity.findViewById<View>(R.id.searchCatalogList)

        // Titles match by any word, and genres too.
        search(activity, "voz")
        assertEquals(listOf("Poslednji voz"), tiles(results))
        search(activity, "drama")
        assertEquals(listOf("Reka bez povratka", "Zlatna jesen"), tiles(results))

        // No match and an empty query leave the results row empty.
        assertEquals(listOf("Rezultati za \"zzz\""), search(activity, "zzz"))
        assertEquals(listOf<String>(), tiles(results))
        assertEquals(listOf("Rezultati za \"\""), search(activity, ""))
        assertEquals(listOf<String>(), tiles(results))

        search(activity, "reka")
        tap(results, "Reka bez povratka")
        assertTrue(AppHost.awaitDestination(activity, "vodDetailsFragment"))
        // The details screen fills its title asynchronously, so the test waits for it.
        assertTrue(AppHost.settle { activity.findViewById<TextView>(R.id.eventTitle).text == "Reka bez povratka" })
    }
}

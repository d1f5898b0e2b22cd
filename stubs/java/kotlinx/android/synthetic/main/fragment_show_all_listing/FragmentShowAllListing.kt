// Stand-in for the kotlin-android-extensions synthetic accessors of layout fragment_show_all_listing,
// whose compiler plugin can't load here: one property per id its importers use, looked up by R.id.
package kotlinx.android.synthetic.main.fragment_show_all_listing

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.ui.widgets.RTSProgressBar

// As with the plugin, the view is null while the fragment has none (callers check with ?.).
@Suppress("UNCHECKED_CAST")
private fun <T> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.progressBar: RTSProgressBar get() = find(R.id.progressBar)
val Fragment.videoList: RecyclerView get() = find(R.id.videoList)
val Fragment.showAllRootView: FrameLayout get() = find(R.id.showAllRootView)

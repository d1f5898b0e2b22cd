// Stand-in for the kotlin-android-extensions synthetic view accessors of this layout, whose compiler
// plugin can't load in this build: one property per id the importing code uses, looked up by its R.id.
package kotlinx.android.synthetic.main.fragment_settings

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import co.quarevio.spectartv.R
import co.quarevio.spectartv.ui.widgets.RTSProgressBar
import com.google.android.material.tabs.TabLayout

val Fragment.progressBar: RTSProgressBar get() = requireView().findViewById(R.id.progressBar)
val Fragment.settingsHolder: View get() = requireView().findViewById(R.id.settingsHolder)
val Fragment.tabLayout: TabLayout get() = requireView().findViewById(R.id.tabLayout)
val Fragment.viewPager: ViewPager2 get() = requireView().findViewById(R.id.viewPager)

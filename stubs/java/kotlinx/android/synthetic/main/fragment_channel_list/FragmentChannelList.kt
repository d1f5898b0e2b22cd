// Stand-in for the kotlin-android-extensions synthetic accessors of layout fragment_channel_list,
// whose compiler plugin can't load here: one property per id that the importing code uses, looked
// up by its R.id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_channel_list

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import co.quarevio.spectartv.R
import com.google.android.material.tabs.TabLayout

val Fragment.tabLayout: TabLayout get() = requireView().findViewById(R.id.tabLayout)

val Fragment.viewPager: ViewPager2 get() = requireView().findViewById(R.id.viewPager)

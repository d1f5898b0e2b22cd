// Stand-in for the kotlin-android-extensions synthetic view accessors of this layout, whose compiler
// plugin can't load in this build: one property per id the importing code uses, looked up by its R.id.
package kotlinx.android.synthetic.main.fragment_default_caption

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import co.quarevio.spectartv.R

val Fragment.languageContainer: LinearLayout get() = requireView().findViewById(R.id.languageContainer)

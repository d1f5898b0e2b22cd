// Stand-in for the kotlin-android-extensions synthetic view accessors of this layout, whose compiler
// plugin can't load in this build: one property per id the importing code uses, looked up by its R.id.
package kotlinx.android.synthetic.main.fragment_subscription_state

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import co.quarevio.spectartv.R
import co.quarevio.spectartv.ui.widgets.RTSWebView

val Fragment.webView: RTSWebView get() = requireView().findViewById(R.id.webView)
val Fragment.blackView: View? get() = view?.findViewById(R.id.blackView)
val Fragment.container: FrameLayout get() = requireView().findViewById(R.id.container)

// Stand-in for the kotlin-android-extensions synthetic view accessors of this layout, whose compiler
// plugin can't load in this build: one property per id the importing code uses, looked up by its R.id.
package kotlinx.android.synthetic.main.simple_clickable_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.quarevio.spectartv.R

val View.itemName: TextView get() = findViewById(R.id.itemName)
val View.itemIcon: ImageView get() = findViewById(R.id.itemIcon)
val View.itemClickedView: View get() = findViewById(R.id.itemClickedView)

// Stand-in for the kotlin-android-extensions synthetic accessors of layout
// video_portrait_in_vod_item_layout (View receiver), whose compiler plugin can't load here: one
// property per id its importers use, looked up by R.id.
package kotlinx.android.synthetic.main.video_portrait_in_vod_item_layout.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import co.quarevio.spectartv.R

val View.parentalRatingText: TextView get() = findViewById(R.id.parentalRatingText)
val View.lockedImage: ImageView get() = findViewById(R.id.lockedImage)
val View.image: ImageView get() = findViewById(R.id.image)
val View.watchedProgress: ProgressBar get() = findViewById(R.id.watchedProgress)

// Stand-in for the kotlin-android-extensions synthetic view accessors of this layout, whose compiler
// plugin can't load in this build: one property per id the importing code uses, looked up by its R.id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import co.quarevio.spectartv.R
import co.quarevio.spectartv.ui.menu.RTSMenuDrawer

val Activity.drawerLayout: RTSMenuDrawer get() = findViewById(R.id.drawerLayout)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.navigationView: View get() = findViewById(R.id.navigationView)
val Activity.sideMenuList: RecyclerView get() = findViewById(R.id.sideMenuList)

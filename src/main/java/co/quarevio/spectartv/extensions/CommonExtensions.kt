/*
 * Small helpers for list size, density conversion, screen size, the soft keyboard, guarded
 * navigation, process queries, delayed posting and string checks. Each is a standalone extension
 * with no shared state. Only showKeyboard and postDelayed defer their work to a later turn of the
 * message loop.
 */
package co.quarevio.spectartv.extensions

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph

/**
 * Treats a null list as empty, so callers can read a count without a null check.
 */
fun <T> List<T>?.size() = this?.size ?: 0

/**
 * Uses the system display density and truncates toward zero. For example, 100 px at density 2.625
 * gives 38 dp, and 38 toPx gives 99, so a round trip can lose a pixel.
 */
fun Int.toDp() = (this / Resources.getSystem().displayMetrics.density).toInt()
fun Int.toPx() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Reads the default display size through getSize and returns the y value.
 */
fun Activity.getScreenHeight(): Int {
    val point = Point()
    windowManager.defaultDisplay.getSize(point)
    return point.y
}

fun Activity.getScreenWidth(): Int {
    val point = Point()
    windowManager.defaultDisplay.getSize(point)
    return point.x
}

/**
 * JvmName keeps these property getters from clashing with the getScreenHeight and getScreenWidth
 * functions on the JVM.
 */
val Activity.screenHeight: Int @JvmName("screenHeightValue") get() = getScreenHeight()
val Activity.screenWidth: Int @JvmName("screenWidthValue") get() = getScreenWidth()

/**
 * Hides the keyboard only when the input method is active and a view has focus, using that view's
 * window token.
 */
fun Activity.closeKeyboardIfNeeded() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (imm.isActive && currentFocus != null) {
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }
}


/**
 * Unlike closeKeyboardIfNeeded, this hides without checking any state and uses the given view's
 * application window token.
 */
fun Context.closeKeyboardFrom(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.applicationWindowToken, 0)
}

/**
 * Focuses the field and puts the cursor at the end of the text. It then asks for the keyboard 200
 * ms later, through the view's message queue.
 */
fun Context.showKeyboard(editText: EditText) {
    editText.requestFocus()
    editText.setSelection(editText.text.length)
    editText.postDelayed({
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }, 200)
}

/**
 * Navigates only if the current destination, or the graph root when there is none, defines the
 * action, and the action's target is not the current destination. A target that is a nested graph
 * resolves to its start destination. For example, from A, an action to graph G whose start is A is
 * skipped.
 */
fun NavController.navigateSafe(directions: NavDirections) {
    val currentNode = currentDestination ?: graph
    val action = currentNode.getAction(directions.actionId) ?: return

    val actionDestinationId = action.destinationId
    val dest = graph.findNode(actionDestinationId)
    val destination = if (dest is NavGraph) { dest.startDestination } else { actionDestinationId }

    if (currentDestination?.id != destination)
        navigate(directions)
}

/**
 * Checks whether the top activity of the most recent task belongs to this package. An empty task
 * list counts as foreground.
 */
fun Context.isAppForeground(): Boolean {
    val am : ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningTaskInfo = am.getRunningTasks(1)
    if (runningTaskInfo.isNotEmpty()) {
        val topActivity: ComponentName = runningTaskInfo[0].topActivity!!
        return topActivity.packageName == this.packageName
    }
    return true
}

/**
 * Scans every running service the system reports and matches on the exact class name.
 */
fun Context.isMyServiceRunning(serviceClass: Class<*>): Boolean {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
        if (serviceClass.name == service.service.className) {
            return true
        }
    }
    return false
}

/**
 * Posts onPost after delayMS on the calling thread's looper. If that thread has no looper, nothing
 * is scheduled.
 */
fun Context.postDelayed(delayMS: Long, onPost: () -> Unit) {
    Looper.myLooper()?.run { Handler(this).postDelayed({ onPost() }, delayMS) }
}

/**
 * Calls callBack only for a non-null string that is neither empty nor exactly "0". Values such as
 * "00" or " 0" still pass.
 */
inline fun String?.notEmptyZeroNull(callBack: (String) -> Unit) {
    if (this != null && this != "" && this != "0") {
        callBack(this)
    }
}

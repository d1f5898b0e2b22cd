/*
 * Adds a ViewGroup inflation shortcut that does not attach by default, and a scroll that places
 * the target position at the top edge.
 */
package co.quarevio.spectartv.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * Does nothing without a layout manager. Any manager that is not a LinearLayoutManager throws
 * ClassCastException.
 */
fun RecyclerView.scrollTo(position: Int) {
    layoutManager?.apply {
        (this as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }
}

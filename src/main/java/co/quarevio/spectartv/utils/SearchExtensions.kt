package co.quarevio.spectartv.utils

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * Runs onSearch with the field's text when the keyboard's search (or enter) key is pressed.
 */
fun TextView.setOnSearchListener(onSearch: (String) -> Unit) {
    setOnEditorActionListener { _, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH
            || (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
        ) {
            onSearch(text.toString())
            true
        } else {
            false
        }
    }
}

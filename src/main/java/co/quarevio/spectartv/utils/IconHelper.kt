/*
 * Looks up an icon's unicode value by name: getIcon reads and parses webkit-icons.json on every
 * call, scans each icon set's selection in order and returns the first match's unicode, or an
 * empty string if none matches.
 */
package co.quarevio.spectartv.utils

import android.content.Context
import android.util.Log
import co.quarevio.spectartv.data.model.WebkitIcon
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class IconHelper {

    fun getIcon(context: Context, icon: String?): String {
        val jsonFileString = context.readJsonAsset("webkit-icons.json")
        Log.d("IconHelper", jsonFileString)

        val gson = Gson()
        val listWebkitIcon = object : TypeToken<WebkitIcon>() {}.type

        val webkitIcon: WebkitIcon = gson.fromJson(jsonFileString, listWebkitIcon)

        webkitIcon.iconSets.forEach { iconSet ->
            iconSet.selection?.forEach { iconSelection ->
                if (iconSelection.name == icon) {

                    // A null icon can match a null name, but this check then skips that entry.
                    if(iconSelection.name != null && iconSelection.unicode != null) {
                        return iconSelection.unicode
                    }

                }
            }
        }
        return ""
    }
}

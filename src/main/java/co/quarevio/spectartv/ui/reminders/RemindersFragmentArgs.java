/*
 * Navigation argument holder built only through fromBundle, which validates the title entry and
 * stores it in a private map that getTitle reads back.
 */
package co.quarevio.spectartv.ui.reminders;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Wraps the required, non-null string argument "title" (put by HomeNavGraphDirections.ToReminderFragment).
 */
public class RemindersFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    /**
     * Private so instances come only from fromBundle.
     */
    private RemindersFragmentArgs() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static RemindersFragmentArgs fromBundle(@NonNull Bundle bundle) {
        RemindersFragmentArgs __result = new RemindersFragmentArgs();
        // The bundle's class loader is replaced with this class's loader before any entry is read.
        bundle.setClassLoader(RemindersFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("title")) {
            throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
        }
        String title = bundle.getString("title");
        // A key present with a null value is rejected too, so getTitle never returns null.
        if (title == null) {
            throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("title", title);
        return __result;
    }

    @NonNull
    public String getTitle() {
        return (String) arguments.get("title");
    }
}

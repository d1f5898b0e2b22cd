/*
 * Navigation argument holder whose fromBundle checks three required entries in turn and fails fast
 * on the first absent or null one, then exposes them through typed getters over one private map.
 */
package co.quarevio.spectartv.ui.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import co.quarevio.spectartv.data.model.ParentalControlValue;

import java.util.HashMap;

/**
 * Wraps the required, non-null arguments "parentalControl", "pinCode" and "clickedRating"
 * (put by SettingsFragmentDirections.ToRatingFragment).
 */
public class RatingFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private RatingFragmentArgs() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static RatingFragmentArgs fromBundle(@NonNull Bundle bundle) {
        RatingFragmentArgs __result = new RatingFragmentArgs();
        // Set first so the Bundle unparcels ParentalControlValue with this app's class loader.
        bundle.setClassLoader(RatingFragmentArgs.class.getClassLoader());
        // Keys are checked in this order, so a bundle missing both pinCode and clickedRating
        // reports pinCode.
        for (String key : new String[]{"parentalControl", "pinCode", "clickedRating"}) {
            if (!bundle.containsKey(key)) {
                throw new IllegalArgumentException("Required argument \"" + key + "\" is missing and does not have an android:defaultValue");
            }
            // parentalControl is read as an object and cast, throwing ClassCastException on
            // another type; the other two use getString, which returns null for a non-string value
            // so the check below rejects it.
            Object value = key.equals("parentalControl") ? (ParentalControlValue) bundle.get(key) : bundle.getString(key);
            if (value == null) {
                throw new IllegalArgumentException("Argument \"" + key + "\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put(key, value);
        }
        return __result;
    }

    @NonNull
    public ParentalControlValue getParentalControl() {
        // fromBundle stored this key only after casting it to ParentalControlValue, so this cast
        // matches.
        return (ParentalControlValue) arguments.get("parentalControl");
    }

    @NonNull
    public String getPinCode() {
        return (String) arguments.get("pinCode");
    }

    @NonNull
    public String getClickedRating() {
        return (String) arguments.get("clickedRating");
    }
}

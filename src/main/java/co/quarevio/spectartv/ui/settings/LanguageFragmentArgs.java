/*
 * Moves one required, non-null String navigation argument, keyed "clickedLanguage", between an
 * Android Bundle and a typed object. fromBundle accepts a Bundle only if the key is present with a
 * non-null string, toBundle writes the value back, and Builder makes new instances or edited
 * copies. The value is kept in a private map under that key, and every path that stores it throws
 * IllegalArgumentException on null.
 */
package co.quarevio.spectartv.ui.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LanguageFragmentArgs implements NavArgs {
    /**
     * Belongs to this instance alone; values are put here by fromBundle or copied in from a
     * Builder's map, so the Builder can change afterwards without affecting this object.
     */
    private final HashMap arguments = new HashMap();

    private LanguageFragmentArgs() {
    }

    private LanguageFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static LanguageFragmentArgs fromBundle(@NonNull Bundle bundle) {
        LanguageFragmentArgs languageFragmentArgs = new LanguageFragmentArgs();
        // The loader is set first so that reads from the Bundle unmarshal with this class's
        // loader.
        bundle.setClassLoader(LanguageFragmentArgs.class.getClassLoader());
        // The missing-key case throws at the end of the method, while a present key with a null
        // value throws inside, so the two messages tell the cases apart.
        if (bundle.containsKey("clickedLanguage")) {
            String string = bundle.getString("clickedLanguage");
            if (string == null) {
                throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
            }
            languageFragmentArgs.arguments.put("clickedLanguage", string);
            return languageFragmentArgs;
        }
        throw new IllegalArgumentException("Required argument \"clickedLanguage\" is missing and does not have an android:defaultValue");
    }

    @NonNull
    public String getClickedLanguage() {
        return (String) this.arguments.get("clickedLanguage");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("clickedLanguage")) {
            bundle.putString("clickedLanguage", (String) this.arguments.get("clickedLanguage"));
        }
        return bundle;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        LanguageFragmentArgs languageFragmentArgs = (LanguageFragmentArgs) object;
        if (this.arguments.containsKey("clickedLanguage") != languageFragmentArgs.arguments.containsKey("clickedLanguage")) {
            return false;
        }
        // Both null counts as equal and otherwise String.equals decides; as null is never stored,
        // the String.equals branch is the one that runs.
        if (getClickedLanguage() != null) {
            if (getClickedLanguage().equals(languageFragmentArgs.getClickedLanguage())) {
                return true;
            }
        } else if (languageFragmentArgs.getClickedLanguage() == null) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Example: "de" hashes to 100*31 + 101 = 3201, giving 31 + 3201 = 3232; equal strings
        // always hash the same, keeping this consistent with equals.
        return 31 + (getClickedLanguage() != null ? getClickedLanguage().hashCode() : 0);
    }

    public String toString() {
        return "LanguageFragmentArgs{clickedLanguage=" + getClickedLanguage() + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copies the instance's map, so changing the Builder never alters the instance it was made
         * from.
         */
        public Builder(@NonNull LanguageFragmentArgs languageFragmentArgs) {
            this.arguments.putAll(languageFragmentArgs.arguments);
        }

        public Builder(@NonNull String clickedLanguage) {
            // Because @NonNull is not enforced at run time, a null is caught here and reported
            // with the same message as in fromBundle.
            if (clickedLanguage != null) {
                this.arguments.put("clickedLanguage", clickedLanguage);
                return;
            }
            throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public LanguageFragmentArgs build() {
            return new LanguageFragmentArgs(this.arguments);
        }

        @NonNull
        public Builder setClickedLanguage(@NonNull String clickedLanguage) {
            // Applies the constructor's null rule again, so no Builder state lets build() produce
            // an instance without a value.
            if (clickedLanguage != null) {
                this.arguments.put("clickedLanguage", clickedLanguage);
                return this;
            }
            throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public String getClickedLanguage() {
            return (String) this.arguments.get("clickedLanguage");
        }
    }

}

/*
 * Carries one required, non-null String navigation argument, keyed "clickedLanguage", between an
 * Android Bundle and a typed object. fromBundle reads and validates it, toBundle writes it back,
 * and Builder creates or copies instances, all through a private map under that key. Every path
 * that stores the value rejects null with IllegalArgumentException, so each instance holds a
 * non-null string.
 */
package co.quarevio.spectartv.ui.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DefaultAudioFragmentArgs implements NavArgs {
    /**
     * Owned by this instance; entries come only from the put in fromBundle or a putAll from a
     * Builder's map, so later Builder changes do not reach a built object.
     */
    private final HashMap arguments = new HashMap();

    private DefaultAudioFragmentArgs() {
    }

    private DefaultAudioFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static DefaultAudioFragmentArgs fromBundle(@NonNull Bundle bundle) {
        DefaultAudioFragmentArgs defaultAudioFragmentArgs = new DefaultAudioFragmentArgs();
        // Set before any read so the Bundle unmarshals with this class's loader.
        bundle.setClassLoader(DefaultAudioFragmentArgs.class.getClassLoader());
        // Two failures are kept apart: an absent key throws the "missing" error below, while a key
        // that is present but holds null throws the "non-null" error.
        if (bundle.containsKey("clickedLanguage")) {
            String string = bundle.getString("clickedLanguage");
            if (string == null) {
                throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
            }
            defaultAudioFragmentArgs.arguments.put("clickedLanguage", string);
            return defaultAudioFragmentArgs;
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
        DefaultAudioFragmentArgs defaultAudioFragmentArgs = (DefaultAudioFragmentArgs) object;
        if (this.arguments.containsKey("clickedLanguage") != defaultAudioFragmentArgs.arguments.containsKey("clickedLanguage")) {
            return false;
        }
        // Null-safe comparison: two values match if both are null or String.equals holds; because
        // null is never stored, in practice this is String.equals.
        if (getClickedLanguage() != null) {
            if (getClickedLanguage().equals(defaultAudioFragmentArgs.getClickedLanguage())) {
                return true;
            }
        } else if (defaultAudioFragmentArgs.getClickedLanguage() == null) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Example: "en" has String hash 101*31 + 110 = 3241, so this returns 31 + 3241 = 3272;
        // equal strings give equal results, matching equals.
        return 31 + (getClickedLanguage() != null ? getClickedLanguage().hashCode() : 0);
    }

    public String toString() {
        return "DefaultAudioFragmentArgs{clickedLanguage=" + getClickedLanguage() + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copies the source instance's map, so setters on this Builder leave that instance
         * unchanged.
         */
        public Builder(@NonNull DefaultAudioFragmentArgs defaultAudioFragmentArgs) {
            this.arguments.putAll(defaultAudioFragmentArgs.arguments);
        }

        public Builder(@NonNull String clickedLanguage) {
            // The @NonNull annotation is not enforced at run time, so null is refused explicitly
            // here, with the same message fromBundle uses.
            if (clickedLanguage != null) {
                this.arguments.put("clickedLanguage", clickedLanguage);
                return;
            }
            throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public DefaultAudioFragmentArgs build() {
            return new DefaultAudioFragmentArgs(this.arguments);
        }

        @NonNull
        public Builder setClickedLanguage(@NonNull String clickedLanguage) {
            // The same null rule as the constructor applies, so a Builder never holds a null value
            // and build() cannot create one.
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

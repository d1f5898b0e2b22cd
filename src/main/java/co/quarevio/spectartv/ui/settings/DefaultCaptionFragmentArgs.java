/*
 * Converts one required String navigation argument, keyed "clickedLanguage", between an Android
 * Bundle and a typed object, with the value never null. fromBundle checks that the key exists and
 * holds a non-null string, toBundle reverses it, and Builder builds new instances or copies of
 * existing ones. Each of these stores the value in a private map under the same key, and each
 * refuses null with IllegalArgumentException.
 */
package co.quarevio.spectartv.ui.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DefaultCaptionFragmentArgs implements NavArgs {
    /**
     * Private to each instance; filled only by fromBundle's put or by copying a Builder's map with
     * putAll, so a Builder used again afterwards cannot change this object.
     */
    private final HashMap arguments = new HashMap();

    private DefaultCaptionFragmentArgs() {
    }

    private DefaultCaptionFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static DefaultCaptionFragmentArgs fromBundle(@NonNull Bundle bundle) {
        DefaultCaptionFragmentArgs defaultCaptionFragmentArgs = new DefaultCaptionFragmentArgs();
        // The class loader is set before the first read so the Bundle unmarshals with this class's
        // loader.
        bundle.setClassLoader(DefaultCaptionFragmentArgs.class.getClassLoader());
        // An absent key and a null value fail separately: the first reaches the "missing"
        // exception at the end, the second the "non-null" exception inside.
        if (bundle.containsKey("clickedLanguage")) {
            String string = bundle.getString("clickedLanguage");
            if (string == null) {
                throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
            }
            defaultCaptionFragmentArgs.arguments.put("clickedLanguage", string);
            return defaultCaptionFragmentArgs;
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
        DefaultCaptionFragmentArgs defaultCaptionFragmentArgs = (DefaultCaptionFragmentArgs) object;
        if (this.arguments.containsKey("clickedLanguage") != defaultCaptionFragmentArgs.arguments.containsKey("clickedLanguage")) {
            return false;
        }
        // Treats two nulls as equal and otherwise uses String.equals; since no path stores null,
        // only the String.equals branch is reached in practice.
        if (getClickedLanguage() != null) {
            if (getClickedLanguage().equals(defaultCaptionFragmentArgs.getClickedLanguage())) {
                return true;
            }
        } else if (defaultCaptionFragmentArgs.getClickedLanguage() == null) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Example: for "fr" the String hash is 102*31 + 114 = 3276, so this returns 31 + 3276 =
        // 3307; equal values give equal hashes as equals requires.
        return 31 + (getClickedLanguage() != null ? getClickedLanguage().hashCode() : 0);
    }

    public String toString() {
        // Example output: DefaultCaptionFragmentArgs{clickedLanguage=fr}.
        return "DefaultCaptionFragmentArgs{clickedLanguage=" + getClickedLanguage() + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Takes a copy of the given instance's map, so later setters here leave that instance as
         * it was.
         */
        public Builder(@NonNull DefaultCaptionFragmentArgs defaultCaptionFragmentArgs) {
            this.arguments.putAll(defaultCaptionFragmentArgs.arguments);
        }

        public Builder(@NonNull String clickedLanguage) {
            // @NonNull does not stop a null at run time, so the check is made here, throwing the
            // same message as fromBundle.
            if (clickedLanguage != null) {
                this.arguments.put("clickedLanguage", clickedLanguage);
                return;
            }
            throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public DefaultCaptionFragmentArgs build() {
            return new DefaultCaptionFragmentArgs(this.arguments);
        }

        @NonNull
        public Builder setClickedLanguage(@NonNull String clickedLanguage) {
            // Repeats the constructor's null rule, which keeps build() from ever making an
            // instance without a value.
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

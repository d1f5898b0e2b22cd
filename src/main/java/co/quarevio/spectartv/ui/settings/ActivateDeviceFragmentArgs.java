/*
 * Carries one required boolean navigation argument, keyed "maxAllowed", between an Android Bundle
 * and a typed object. fromBundle reads it from an incoming Bundle, toBundle writes it back, and
 * Builder creates or copies instances, all through a private map under that one key. Every
 * instance holds the key, because fromBundle throws when it is absent and each Builder constructor
 * either copies an existing instance or sets the value.
 */
package co.quarevio.spectartv.ui.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ActivateDeviceFragmentArgs implements NavArgs {
    /**
     * Each instance owns its map, and entries arrive only through putAll copies, so changing a
     * Builder after build() does not alter an object already built.
     */
    private final HashMap arguments = new HashMap();

    private ActivateDeviceFragmentArgs() {
    }

    private ActivateDeviceFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static ActivateDeviceFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ActivateDeviceFragmentArgs activateDeviceFragmentArgs = new ActivateDeviceFragmentArgs();
        bundle.setClassLoader(ActivateDeviceFragmentArgs.class.getClassLoader());
        // The argument has no default, so a Bundle without the key is rejected with
        // IllegalArgumentException rather than producing an incomplete object.
        if (bundle.containsKey("maxAllowed")) {
            activateDeviceFragmentArgs.arguments.put("maxAllowed", bundle.getBoolean("maxAllowed"));
            return activateDeviceFragmentArgs;
        }
        throw new IllegalArgumentException("Required argument \"maxAllowed\" is missing and does not have an android:defaultValue");
    }

    public boolean getMaxAllowed() {
        // Unboxes the stored Boolean; since every instance holds the key, this lookup does not
        // return null.
        return (Boolean) this.arguments.get("maxAllowed");
    }

    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("maxAllowed")) {
            bundle.putBoolean("maxAllowed", (Boolean) this.arguments.get("maxAllowed"));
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
        ActivateDeviceFragmentArgs activateDeviceFragmentArgs = (ActivateDeviceFragmentArgs) object;
        return this.arguments.containsKey("maxAllowed") == activateDeviceFragmentArgs.arguments.containsKey("maxAllowed") && getMaxAllowed() == activateDeviceFragmentArgs.getMaxAllowed();
    }

    public int hashCode() {
        // Example: true gives 31 + 1 = 32 and false gives 31, so equal objects hash alike.
        return 31 + (getMaxAllowed() ? 1 : 0);
    }

    public String toString() {
        return "ActivateDeviceFragmentArgs{maxAllowed=" + getMaxAllowed() + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Starts from a copy of the given instance's map, so setMaxAllowed changes only this
         * Builder, not the source.
         */
        public Builder(@NonNull ActivateDeviceFragmentArgs activateDeviceFragmentArgs) {
            this.arguments.putAll(activateDeviceFragmentArgs.arguments);
        }

        public Builder(boolean maxAllowed) {
            this.arguments.put("maxAllowed", maxAllowed);
        }

        @NonNull
        public ActivateDeviceFragmentArgs build() {
            // The private constructor copies this map, so the same Builder can be changed and
            // built again.
            return new ActivateDeviceFragmentArgs(this.arguments);
        }

        @NonNull
        public Builder setMaxAllowed(boolean maxAllowed) {
            this.arguments.put("maxAllowed", maxAllowed);
            return this;
        }

        public boolean getMaxAllowed() {
            return (Boolean) this.arguments.get("maxAllowed");
        }
    }

}

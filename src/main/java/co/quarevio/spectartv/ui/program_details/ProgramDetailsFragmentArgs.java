/*
 * Converts the arguments of the program details screen between an Android Bundle and typed
 * getters, keeping them in one map keyed by "epgProgramme", "shareUrl" and "epgId". fromBundle
 * reads and checks a Bundle, toBundle writes the map back, and the nested Builder fills a map that
 * build copies into a new instance. A Bundle passed to fromBundle must contain the first two keys;
 * "epgId" may be absent. equals compares the stored values and which keys are present, while
 * hashCode uses only the values.
 */
package co.quarevio.spectartv.ui.program_details;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import co.quarevio.spectartv.data.model.EpgProgramme;

import java.io.Serializable;
import java.util.HashMap;

public class ProgramDetailsFragmentArgs implements NavArgs {
    /**
     * Shared store read by every getter, toBundle, equals and hashCode; it is a raw map, so each
     * getter casts its value back to the expected type.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final HashMap arguments = new HashMap();

    private ProgramDetailsFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private ProgramDetailsFragmentArgs(HashMap argumentsMap) {
        // putAll copies the mappings, so later setter calls on the Builder that supplied the map
        // do not change this instance.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static ProgramDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ProgramDetailsFragmentArgs __result = new ProgramDetailsFragmentArgs();
        // The Bundle needs this class loader to rebuild the app's EpgProgramme value when it is
        // read below.
        bundle.setClassLoader(ProgramDetailsFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("epgProgramme")) {
            // This tests the class, not the stored value, so it passes or fails the same way for
            // every Bundle.
            if (Parcelable.class.isAssignableFrom(EpgProgramme.class)
                    || Serializable.class.isAssignableFrom(EpgProgramme.class)) {
                // Only the key's presence is checked, so a key mapped to null is accepted and
                // stored as null.
                EpgProgramme epgProgramme = (EpgProgramme) bundle.get("epgProgramme");
                __result.arguments.put("epgProgramme", epgProgramme);
            } else {
                throw new UnsupportedOperationException(EpgProgramme.class.getName()
                        + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // A Bundle without "epgProgramme" is rejected here, before shareUrl is looked at.
            throw new IllegalArgumentException("Required argument \"epgProgramme\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("shareUrl")) {
            String shareUrl;
            shareUrl = bundle.getString("shareUrl");
            __result.arguments.put("shareUrl", shareUrl);
        } else {
            throw new IllegalArgumentException("Required argument \"shareUrl\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("epgId")) {
            String epgId;
            epgId = bundle.getString("epgId");
            __result.arguments.put("epgId", epgId);
        } else {
            // An absent epgId is stored as a null entry, so after fromBundle all three keys are in
            // the map, which affects equals.
            __result.arguments.put("epgId", null);
        }
        return __result;
    }

    @Nullable
    public EpgProgramme getEpgProgramme() {
        return (EpgProgramme) arguments.get("epgProgramme");
    }

    @NonNull
    public String getShareUrl() {
        return (String) arguments.get("shareUrl");
    }

    @Nullable
    public String getEpgId() {
        return (String) arguments.get("epgId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("epgProgramme")) {
            EpgProgramme epgProgramme = (EpgProgramme) arguments.get("epgProgramme");
            // A null value takes this branch whatever the class implements, and
            // Parcelable.class.cast(null) gives null, so the key is written with a null value.
            if (Parcelable.class.isAssignableFrom(EpgProgramme.class) || epgProgramme == null) {
                __result.putParcelable("epgProgramme", (Parcelable) Parcelable.class.cast(epgProgramme));
            } else if (Serializable.class.isAssignableFrom(EpgProgramme.class)) {
                __result.putSerializable("epgProgramme", (Serializable) Serializable.class.cast(epgProgramme));
            } else {
                throw new UnsupportedOperationException(EpgProgramme.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("shareUrl")) {
            String shareUrl = (String) arguments.get("shareUrl");
            __result.putString("shareUrl", shareUrl);
        }
        if (arguments.containsKey("epgId")) {
            String epgId = (String) arguments.get("epgId");
            __result.putString("epgId", epgId);
        } else {
            // epgId is always written, as null when absent, so the produced Bundle holds the key
            // even when no epgId was set.
            __result.putString("epgId", null);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ProgramDetailsFragmentArgs that = (ProgramDetailsFragmentArgs) object;
        // Key presence is compared before values: an instance built without setEpgId has no
        // "epgId" key, while one from fromBundle holds it as null, so the two are unequal even
        // though both getEpgId calls return null.
        if (arguments.containsKey("epgProgramme") != that.arguments.containsKey("epgProgramme")) {
            return false;
        }
        if (getEpgProgramme() != null ? !getEpgProgramme().equals(that.getEpgProgramme()) : that.getEpgProgramme() != null) {
            return false;
        }
        if (arguments.containsKey("shareUrl") != that.arguments.containsKey("shareUrl")) {
            return false;
        }
        if (getShareUrl() != null ? !getShareUrl().equals(that.getShareUrl()) : that.getShareUrl() != null) {
            return false;
        }
        if (arguments.containsKey("epgId") != that.arguments.containsKey("epgId")) {
            return false;
        }
        if (getEpgId() != null ? !getEpgId().equals(that.getEpgId()) : that.getEpgId() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the three values with factor 31, using 0 for null and ignoring key presence; with
        // all three null the result is ((1*31+0)*31+0)*31+0 = 29791.
        int result = 1;
        result = 31 * result + (getEpgProgramme() != null ? getEpgProgramme().hashCode() : 0);
        result = 31 * result + (getShareUrl() != null ? getShareUrl().hashCode() : 0);
        result = 31 * result + (getEpgId() != null ? getEpgId().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProgramDetailsFragmentArgs{"
                + "epgProgramme=" + getEpgProgramme()
                + ", shareUrl=" + getShareUrl()
                + ", epgId=" + getEpgId()
                + "}";
    }

    /**
     * Assembles arguments in code; build may be called more than once, each call copying the
     * current map.
     */
    public static class Builder {
        @SuppressWarnings("FieldCanBeLocal")
        private final HashMap arguments = new HashMap();

        /**
         * Starts from a copy of another instance's entries, including whether an "epgId" key is
         * present.
         */
        public Builder(ProgramDetailsFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        /**
         * Takes the two required values; the "epgId" key stays absent until setEpgId is called.
         */
        public Builder(EpgProgramme epgProgramme, String shareUrl) {
            this.arguments.put("epgProgramme", epgProgramme);
            this.arguments.put("shareUrl", shareUrl);
        }

        @NonNull
        public ProgramDetailsFragmentArgs build() {
            ProgramDetailsFragmentArgs result = new ProgramDetailsFragmentArgs(arguments);
            return result;
        }

        /**
         * Each setter overwrites its entry and returns this builder so calls can be chained.
         */
        @NonNull
        public Builder setEpgProgramme(EpgProgramme epgProgramme) {
            arguments.put("epgProgramme", epgProgramme);
            return this;
        }

        @NonNull
        public Builder setShareUrl(@NonNull String shareUrl) {
            arguments.put("shareUrl", shareUrl);
            return this;
        }

        @NonNull
        public Builder setEpgId(@Nullable String epgId) {
            arguments.put("epgId", epgId);
            return this;
        }

        /**
         * These getters read the builder's current map, not a built instance.
         */
        @Nullable
        public EpgProgramme getEpgProgramme() {
            return (EpgProgramme) arguments.get("epgProgramme");
        }

        @NonNull
        public String getShareUrl() {
            return (String) arguments.get("shareUrl");
        }

        @Nullable
        public String getEpgId() {
            return (String) arguments.get("epgId");
        }
    }
}

/*
 * Builds the navigation actions that leave the settings screen; each static factory returns a
 * NavDirections that a NavController can navigate with, pairing an action resource id with a
 * Bundle of arguments. Actions local to settings come from the nested classes below, while
 * home-graph actions are passed straight through to HomeNavGraphDirections. Each nested class
 * keeps its arguments in a raw HashMap keyed by argument name; the constructor and setters write
 * to it, and getArguments copies it into a new Bundle when navigation asks. Setters return this,
 * so a caller can create an action, adjust arguments in a chain, then pass it to navigate.
 */
package co.quarevio.spectartv.ui.settings;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.R;
import co.quarevio.spectartv.data.model.EpgProgramme;
import co.quarevio.spectartv.data.model.ParentalControlValue;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;
import java.util.HashMap;

public class SettingsFragmentDirections {

    /**
     * Private so the class is never instantiated; it is used only through its static factories.
     */
    private SettingsFragmentDirections() {
    }

    /**
     * This action takes no arguments, so ActionOnlyNavDirections carries just the id and yields an
     * empty Bundle.
     */
    public static NavDirections toActiveDevice() {
        return new ActionOnlyNavDirections(R.id.to_activeDevice);
    }

    /**
     * The one argument is a primitive boolean, so there is no null to check, unlike the String and
     * object arguments below.
     */
    public static ToActivateDevice toActivateDevice(boolean maxAllowed) {
        return new ToActivateDevice(maxAllowed);
    }

    /**
     * All three arguments are required; the ToRatingFragment constructor throws
     * IllegalArgumentException if any of them is null.
     */
    public static ToRatingFragment toRatingFragment(
            @NotNull ParentalControlValue parentalControl,
            @NotNull String pinCode, @NotNull String clickedRating) {
        return new ToRatingFragment(parentalControl, pinCode, clickedRating);
    }

    /**
     * The language, caption-language and audio-language factories take the same single String, but
     * each returns a different class bound to its own action id.
     */
    public static ToLanguageFragment toLanguageFragment(@NotNull String clickedLanguage) {
        return new ToLanguageFragment(clickedLanguage);
    }

    public static ToCaptionLanguageFragment toCaptionLanguageFragment(@NotNull String clickedLanguage) {
        return new ToCaptionLanguageFragment(clickedLanguage);
    }

    public static ToAudioLanguageFragment toAudioLanguageFragment(@NotNull String clickedLanguage) {
        return new ToAudioLanguageFragment(clickedLanguage);
    }

    /**
     * From here on, each factory forwards to HomeNavGraphDirections and returns its result as is,
     * so the action id and any argument setters belong to that class.
     */
    public static HomeNavGraphDirections.ToVodDetailsFragment toVodDetailsFragment() {
        return HomeNavGraphDirections.toVodDetailsFragment();
    }

    public static HomeNavGraphDirections.ToVodPlayerFragment toVodPlayerFragment() {
        return HomeNavGraphDirections.toVodPlayerFragment();
    }

    public static HomeNavGraphDirections.ToLiveTvFragment toLiveTvFragment() {
        return HomeNavGraphDirections.toLiveTvFragment();
    }

    /**
     * These forwards return plain NavDirections, so the caller gets no argument setters on the
     * result.
     */
    public static NavDirections toChannelListFragment() {
        return HomeNavGraphDirections.toChannelListFragment();
    }

    public static HomeNavGraphDirections.ToVodFragment toVodFragment() {
        return HomeNavGraphDirections.toVodFragment();
    }

    public static HomeNavGraphDirections.ToPgpFragment toPgpFragment() {
        return HomeNavGraphDirections.toPgpFragment();
    }

    public static NavDirections toShowAllFragment() {
        return HomeNavGraphDirections.toShowAllFragment();
    }

    public static NavDirections toSearchFragment() {
        return HomeNavGraphDirections.toSearchFragment();
    }

    public static NavDirections toSubscriptionFragment() {
        return HomeNavGraphDirections.toSubscriptionFragment();
    }

    /**
     * Arguments are handed to HomeNavGraphDirections unchanged; this class adds no check of its
     * own before forwarding.
     */
    public static HomeNavGraphDirections.ToReminderFragment toReminderFragment(@NotNull String reminderFor) {
        return HomeNavGraphDirections.toReminderFragment(reminderFor);
    }

    public static HomeNavGraphDirections.ToProgramDetails toProgramDetails(@NotNull EpgProgramme epgProgramme,
                                                                           @NotNull String isFrom) {
        return HomeNavGraphDirections.toProgramDetails(epgProgramme, isFrom);
    }

    public static HomeNavGraphDirections.ToSettingsFragment toSettingsFragment(@NotNull String isFrom) {
        return HomeNavGraphDirections.toSettingsFragment(isFrom);
    }

    public static NavDirections actionGlobalOnBoardingFragment() {
        return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
    }

    /**
     * Action to the activate-device destination, carrying one boolean argument under the key
     * "maxAllowed".
     */
    public static class ToActivateDevice implements NavDirections {
        /**
         * Raw HashMap from argument name to boxed value; the raw type is why the unchecked
         * warnings are suppressed on the methods that use it.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ToActivateDevice(boolean maxAllowed) {
            // The boolean is autoboxed to Boolean here, so the key is present from construction on
            // and every later read finds it.
            this.arguments.put("maxAllowed", maxAllowed);
        }

        @SuppressWarnings("unchecked")
        public ToActivateDevice setMaxAllowed(boolean maxAllowed) {
            this.arguments.put("maxAllowed", maxAllowed);
            return this;
        }

        @Override
        public Bundle getArguments() {
            // A new Bundle is built on each call, so a setter used after this returns does not
            // change a Bundle already handed out.
            Bundle __result = new Bundle();
            // The key is always present, since the constructor stores it, so this branch runs
            // every time in practice.
            if (arguments.containsKey("maxAllowed")) {
                boolean maxAllowed = (boolean) arguments.get("maxAllowed");
                __result.putBoolean("maxAllowed", maxAllowed);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.to_activateDevice;
        }

        @SuppressWarnings("unchecked")
        public boolean getMaxAllowed() {
            // Unboxes the stored Boolean; it relies on the constructor having put the key, since
            // unboxing a missing value would throw NullPointerException.
            return (boolean) arguments.get("maxAllowed");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // getClass comparison rather than instanceof, so only an object of exactly this class
            // can compare equal.
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToActivateDevice that = (ToActivateDevice) object;
            // Equality checks key presence first, then the value, then the action id; all three
            // must match.
            if (arguments.containsKey("maxAllowed") != that.arguments.containsKey("maxAllowed")) {
                return false;
            }
            if (getMaxAllowed() != that.getMaxAllowed()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Folds the boolean as 1 or 0 with the usual multiplier 31; for maxAllowed true,
            // result becomes 31*1+1 = 32, then 31*32 + actionId = 992 + actionId, wrapping on int
            // overflow.
            result = 31 * result + (getMaxAllowed() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // For maxAllowed false the text reads
            // ToActivateDevice(actionId=<id>){maxAllowed=false}.
            return "ToActivateDevice(actionId=" + getActionId() + "){"
                    + "maxAllowed=" + getMaxAllowed()
                    + "}";
        }
    }

    /**
     * Action to the rating destination, carrying a ParentalControlValue and two Strings, all
     * required and never null once stored.
     */
    public static class ToRatingFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ToRatingFragment(@NotNull ParentalControlValue parentalControl,
                                 @NotNull String pinCode,
                                 @NotNull String clickedRating) {
            // The @NotNull annotation does not stop null at runtime, so each argument is checked
            // by hand and rejected with IllegalArgumentException before it is put into the map.
            if (parentalControl == null) {
                throw new IllegalArgumentException("Argument \"parentalControl\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("parentalControl", parentalControl);
            if (pinCode == null) {
                throw new IllegalArgumentException("Argument \"pinCode\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("pinCode", pinCode);
            if (clickedRating == null) {
                throw new IllegalArgumentException("Argument \"clickedRating\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("clickedRating", clickedRating);
        }

        @SuppressWarnings("unchecked")
        public ToRatingFragment setParentalControl(@NotNull ParentalControlValue parentalControl) {
            if (parentalControl == null) {
                throw new IllegalArgumentException("Argument \"parentalControl\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("parentalControl", parentalControl);
            return this;
        }

        @SuppressWarnings("unchecked")
        public ToRatingFragment setPinCode(@NotNull String pinCode) {
            if (pinCode == null) {
                throw new IllegalArgumentException("Argument \"pinCode\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("pinCode", pinCode);
            return this;
        }

        @SuppressWarnings("unchecked")
        public ToRatingFragment setClickedRating(@NotNull String clickedRating) {
            if (clickedRating == null) {
                throw new IllegalArgumentException("Argument \"clickedRating\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("clickedRating", clickedRating);
            return this;
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("parentalControl")) {
                ParentalControlValue parentalControl = (ParentalControlValue) arguments.get("parentalControl");
                // The storage call is chosen at runtime from the declared class: Parcelable is
                // tried first, so a class implementing both interfaces goes in as Parcelable; a
                // null value also takes this branch, since casting null always succeeds.
                if (Parcelable.class.isAssignableFrom(ParentalControlValue.class) || parentalControl == null) {
                    __result.putParcelable("parentalControl", (Parcelable) Parcelable.class.cast(parentalControl));
                } else if (Serializable.class.isAssignableFrom(ParentalControlValue.class)) {
                    __result.putSerializable("parentalControl", (Serializable) Serializable.class.cast(parentalControl));
                } else {
                    // This failure surfaces only when getArguments runs, not when the action is
                    // built, because the check reads the class at that point.
                    throw new UnsupportedOperationException(ParentalControlValue.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            // The two strings are copied under the same key names used in the map.
            if (arguments.containsKey("pinCode")) {
                String pinCode = (String) arguments.get("pinCode");
                __result.putString("pinCode", pinCode);
            }
            if (arguments.containsKey("clickedRating")) {
                String clickedRating = (String) arguments.get("clickedRating");
                __result.putString("clickedRating", clickedRating);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.to_ratingFragment;
        }

        @SuppressWarnings("unchecked")
        @NotNull
        public ParentalControlValue getParentalControl() {
            // Cast back from the raw map; the value is whatever object was last passed in, with no
            // copy made.
            return (ParentalControlValue) arguments.get("parentalControl");
        }

        @SuppressWarnings("unchecked")
        @NotNull
        public String getPinCode() {
            return (String) arguments.get("pinCode");
        }

        @SuppressWarnings("unchecked")
        @NotNull
        public String getClickedRating() {
            return (String) arguments.get("clickedRating");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToRatingFragment that = (ToRatingFragment) object;
            // Each argument is compared in the same two steps: whether both maps hold the key,
            // then null-safe equals on the values.
            if (arguments.containsKey("parentalControl") != that.arguments.containsKey("parentalControl")) {
                return false;
            }
            // Uses ParentalControlValue.equals, so two actions with equal values but different
            // instances still compare equal.
            if (getParentalControl() != null ? !getParentalControl().equals(that.getParentalControl()) : that.getParentalControl() != null) {
                return false;
            }
            if (arguments.containsKey("pinCode") != that.arguments.containsKey("pinCode")) {
                return false;
            }
            if (getPinCode() != null ? !getPinCode().equals(that.getPinCode()) : that.getPinCode() != null) {
                return false;
            }
            if (arguments.containsKey("clickedRating") != that.arguments.containsKey("clickedRating")) {
                return false;
            }
            if (getClickedRating() != null ? !getClickedRating().equals(that.getClickedRating()) : that.getClickedRating() != null) {
                return false;
            }
            // The action id is compared last; it is a constant of the class, so after the getClass
            // check it always matches.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Fields are folded in the order parentalControl, pinCode, clickedRating, actionId,
            // with null counting as 0; equal actions therefore give equal hashes, as equals
            // requires.
            result = 31 * result + (getParentalControl() != null ? getParentalControl().hashCode() : 0);
            result = 31 * result + (getPinCode() != null ? getPinCode().hashCode() : 0);
            result = 31 * result + (getClickedRating() != null ? getClickedRating().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Lists each argument after the action id, for example
            // ToRatingFragment(actionId=<id>){parentalControl=..., pinCode=...,
            // clickedRating=...}.
            return "ToRatingFragment(actionId=" + getActionId() + "){"
                    + "parentalControl=" + getParentalControl()
                    + ", pinCode=" + getPinCode()
                    + ", clickedRating=" + getClickedRating()
                    + "}";
        }
    }

    /**
     * Action to the language destination; it has the same shape as the caption and audio classes
     * below and differs from them only in its action id.
     */
    public static class ToLanguageFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ToLanguageFragment(@NotNull String clickedLanguage) {
            // Rejects null at construction, so getClickedLanguage always has a value to return.
            if (clickedLanguage == null) {
                throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("clickedLanguage", clickedLanguage);
        }

        @SuppressWarnings("unchecked")
        public ToLanguageFragment setClickedLanguage(@NotNull String clickedLanguage) {
            if (clickedLanguage == null) {
                throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("clickedLanguage", clickedLanguage);
            return this;
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The single String is copied under the key "clickedLanguage", the same key the map
            // uses.
            if (arguments.containsKey("clickedLanguage")) {
                String clickedLanguage = (String) arguments.get("clickedLanguage");
                __result.putString("clickedLanguage", clickedLanguage);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // This id is what makes the class distinct from the caption and audio actions, which
            // store the same key.
            return R.id.to_languageFragment;
        }

        @SuppressWarnings("unchecked")
        @NotNull
        public String getClickedLanguage() {
            return (String) arguments.get("clickedLanguage");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToLanguageFragment that = (ToLanguageFragment) object;
            // Key presence is compared before the value, matching the pattern of the other action
            // classes.
            if (arguments.containsKey("clickedLanguage") != that.arguments.containsKey("clickedLanguage")) {
                return false;
            }
            if (getClickedLanguage() != null ? !getClickedLanguage().equals(that.getClickedLanguage()) : that.getClickedLanguage() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Hash combines the language string and the action id; for a null string the first
            // step would add 0.
            result = 31 * result + (getClickedLanguage() != null ? getClickedLanguage().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Prints the action id and the chosen language, for example
            // ToLanguageFragment(actionId=<id>){clickedLanguage=...}.
            return "ToLanguageFragment(actionId=" + getActionId() + "){"
                    + "clickedLanguage=" + getClickedLanguage()
                    + "}";
        }
    }

    /**
     * Action to the caption-language destination, carrying one required String under
     * "clickedLanguage".
     */
    public static class ToCaptionLanguageFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ToCaptionLanguageFragment(@NotNull String clickedLanguage) {
            // Same runtime null check as the other language actions, done before the value enters
            // the map.
            if (clickedLanguage == null) {
                throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("clickedLanguage", clickedLanguage);
        }

        @SuppressWarnings("unchecked")
        public ToCaptionLanguageFragment setClickedLanguage(@NotNull String clickedLanguage) {
            if (clickedLanguage == null) {
                throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("clickedLanguage", clickedLanguage);
            return this;
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Copies the language into a fresh Bundle on each call.
            if (arguments.containsKey("clickedLanguage")) {
                String clickedLanguage = (String) arguments.get("clickedLanguage");
                __result.putString("clickedLanguage", clickedLanguage);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // Its own action id; this is the only difference in behaviour from the language and
            // audio actions.
            return R.id.to_captionLanguageFragment;
        }

        @SuppressWarnings("unchecked")
        @NotNull
        public String getClickedLanguage() {
            return (String) arguments.get("clickedLanguage");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            // Because of the getClass check above, a caption action never equals a language or
            // audio action holding the same string.
            ToCaptionLanguageFragment that = (ToCaptionLanguageFragment) object;
            if (arguments.containsKey("clickedLanguage") != that.arguments.containsKey("clickedLanguage")) {
                return false;
            }
            if (getClickedLanguage() != null ? !getClickedLanguage().equals(that.getClickedLanguage()) : that.getClickedLanguage() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Same hash recipe as the other single-string actions; the different action ids keep
            // their hashes apart for the same string.
            result = 31 * result + (getClickedLanguage() != null ? getClickedLanguage().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The class name in the text tells which of the three language actions this is.
            return "ToCaptionLanguageFragment(actionId=" + getActionId() + "){"
                    + "clickedLanguage=" + getClickedLanguage()
                    + "}";
        }
    }

    /**
     * Action to the audio-language destination, carrying one required String under
     * "clickedLanguage".
     */
    public static class ToAudioLanguageFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ToAudioLanguageFragment(@NotNull String clickedLanguage) {
            // The null check runs before the put, so a rejected value never reaches the map.
            if (clickedLanguage == null) {
                throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("clickedLanguage", clickedLanguage);
        }

        @SuppressWarnings("unchecked")
        public ToAudioLanguageFragment setClickedLanguage(@NotNull String clickedLanguage) {
            if (clickedLanguage == null) {
                throw new IllegalArgumentException("Argument \"clickedLanguage\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("clickedLanguage", clickedLanguage);
            return this;
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Always true after construction, so the Bundle always carries the language string.
            if (arguments.containsKey("clickedLanguage")) {
                String clickedLanguage = (String) arguments.get("clickedLanguage");
                __result.putString("clickedLanguage", clickedLanguage);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // Action id for the audio-language destination, returned unchanged on every call.
            return R.id.to_audioLanguageFragment;
        }

        @SuppressWarnings("unchecked")
        @NotNull
        public String getClickedLanguage() {
            // Never null, because both the constructor and the setter reject null.
            return (String) arguments.get("clickedLanguage");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ToAudioLanguageFragment that = (ToAudioLanguageFragment) object;
            // Compares key presence, then the string value, then the action id, as the other
            // action classes do.
            if (arguments.containsKey("clickedLanguage") != that.arguments.containsKey("clickedLanguage")) {
                return false;
            }
            if (getClickedLanguage() != null ? !getClickedLanguage().equals(that.getClickedLanguage()) : that.getClickedLanguage() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Null-safe hash of the language string, then folded with the action id using 31.
            result = 31 * result + (getClickedLanguage() != null ? getClickedLanguage().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Format matches the other actions: class name, action id in parentheses, then the
            // argument in braces.
            return "ToAudioLanguageFragment(actionId=" + getActionId() + "){"
                    + "clickedLanguage=" + getClickedLanguage()
                    + "}";
        }
    }
}

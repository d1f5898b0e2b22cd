/*
 * Builds the navigation requests that start from the home graph. Each static factory returns one
 * of two things: an ActionOnlyNavDirections that carries only an action id, or a builder that
 * collects optional arguments in a private map through chained setters. When the navigation
 * library asks a builder for getArguments, it copies every map entry into a fresh Bundle. It picks
 * putParcelable, putSerializable, putString or putBoolean by the declared type, and fills a
 * default for any argument never set. Builders compare by which keys were set, their values and
 * their fixed action id. Every factory call makes a new, unshared instance.
 */
package co.quarevio.spectartv;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.data.model.EpgProgramme;
import co.quarevio.spectartv.data.model.VideoData;
import co.quarevio.spectartv.data.model.VodRowItem;
import co.quarevio.spectartv.data.model.VodTvShowItem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds only static factories and nested builder types. Callers always begin from one of the to...
 * or action... methods.
 */
@SuppressWarnings({"ClassNameDiffersFromFileName", "ArraysAsListWithZeroOrOneArgument"})
public class HomeNavGraphDirections {
    // Private, so the outer holder can never be instantiated.
    private HomeNavGraphDirections() {
    }

    // Returns a ToVodDetailsFragment with an empty argument map. Nothing is set until a setter
    // runs, and getArguments then writes null for each argument still unset.
    @NonNull
    public static ToVodDetailsFragment toVodDetailsFragment() {
        return new ToVodDetailsFragment();
    }

    // Returns a ToVodPlayerFragment with no arguments set. The three model objects and vodId read
    // as null, and isTrailer reads as false.
    @NonNull
    public static ToVodPlayerFragment toVodPlayerFragment() {
        return new ToVodPlayerFragment();
    }

    // Returns a ToLiveTvFragment whose four string arguments default to null and whose isFromPIP
    // flag defaults to false in the Bundle.
    @NonNull
    public static ToLiveTvFragment toLiveTvFragment() {
        return new ToLiveTvFragment();
    }


    // This destination takes no arguments, so an ActionOnlyNavDirections holding just the action
    // id is enough, and its Bundle is empty.
    @NonNull
    public static NavDirections toChannelListFragment() {
        return new ActionOnlyNavDirections(R.id.to_channelListFragment);
    }

    // Returns a ToVodFragment whose four string arguments are all optional and start unset.
    @NonNull
    public static ToVodFragment toVodFragment() {
        return new ToVodFragment();
    }

    // Returns a ToPgpFragment with categoryId unset. If setCategoryId is never called, the Bundle
    // carries a null categoryId.
    @NonNull
    public static ToPgpFragment toPgpFragment() {
        return new ToPgpFragment();
    }

    // Action-only, like toChannelListFragment: navigating sends the action id and no arguments.
    @NonNull
    public static NavDirections toShowAllFragment() {
        return new ActionOnlyNavDirections(R.id.to_showAllFragment);
    }

    // No arguments are needed here, so the request holds only to_searchFragment.
    @NonNull
    public static NavDirections toSearchFragment() {
        return new ActionOnlyNavDirections(R.id.to_searchFragment);
    }

    // Action-only request for to_subscriptionFragment, with an empty argument Bundle.
    @NonNull
    public static NavDirections toSubscriptionFragment() {
        return new ActionOnlyNavDirections(R.id.to_subscriptionFragment);
    }

    // title is required, so it is a factory parameter rather than a setter. A null title still
    // reaches the constructor and throws IllegalArgumentException there, because the annotation
    // alone does not stop it.
    @NonNull
    public static ToReminderFragment toReminderFragment(@NonNull String title) {
        return new ToReminderFragment(title);
    }

    // Same pattern as toReminderFragment: the required title is taken up front and checked for
    // null in the constructor.
    @NonNull
    public static ToSettingsFragment toSettingsFragment(@NonNull String title) {
        return new ToSettingsFragment(title);
    }

    // Both values go into the map even when null, so the Bundle always contains epgProgramme and
    // shareUrl keys. epgId stays optional and is added later through setEpgId.
    @NonNull
    public static ToProgramDetails toProgramDetails(@Nullable EpgProgramme epgProgramme, @Nullable String shareUrl) {
        return new ToProgramDetails(epgProgramme, shareUrl);
    }

    // Action-only request for action_global_onBoardingFragment, with no arguments.
    @NonNull
    public static NavDirections actionGlobalOnBoardingFragment() {
        return new ActionOnlyNavDirections(R.id.action_global_onBoardingFragment);
    }

    // Builder for the to_vodDetailsFragment action with three optional arguments: vodRowData,
    // vodId and listingId.
    public static class ToVodDetailsFragment implements NavDirections {
        /**
         * Holds only the arguments a caller has set, keyed by argument name. Whether a key is
         * present, even with a null value, affects both equals and the defaults chosen in
         * getArguments.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Private; instances come only from toVodDetailsFragment.
         */
        private ToVodDetailsFragment() {
        }

        /**
         * Stores the value even when it is null, which marks the key as set. Each setter returns
         * this so calls chain, for example
         * toVodDetailsFragment().setVodId(id).setListingId(listing).
         */
        @NonNull
        public ToVodDetailsFragment setVodRowData(@Nullable VodRowItem vodRowData) {
            this.arguments.put("vodRowData", vodRowData);
            return this;
        }

        @NonNull
        public ToVodDetailsFragment setVodId(@Nullable String vodId) {
            this.arguments.put("vodId", vodId);
            return this;
        }

        @NonNull
        public ToVodDetailsFragment setListingId(@Nullable String listingId) {
            this.arguments.put("listingId", listingId);
            return this;
        }

        /**
         * Builds a new Bundle from the map on every call. All three keys are always written, with
         * null for any argument never set, so a reader finds every key. The Bundle keys are the
         * same strings as the map keys, so a destination must read exactly these names.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("vodRowData")) {
                VodRowItem vodRowData = (VodRowItem) arguments.get("vodRowData");
                // The Parcelable test checks the declared VodRowItem class, not the runtime
                // object, so every non-null value takes the same branch. A null value also takes
                // this branch and is stored as a null Parcelable.
                if (Parcelable.class.isAssignableFrom(VodRowItem.class) || vodRowData == null) {
                    __result.putParcelable("vodRowData", Parcelable.class.cast(vodRowData));
                } else if (Serializable.class.isAssignableFrom(VodRowItem.class)) {
                    __result.putSerializable("vodRowData", Serializable.class.cast(vodRowData));
                } else {
                    // Reached only when VodRowItem implements neither interface and the value is
                    // non-null. The failure appears when the Bundle is built, not when
                    // setVodRowData was called.
                    throw new UnsupportedOperationException(VodRowItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                // Unset object argument: a null entry is written so the key still exists in the
                // Bundle.
                __result.putSerializable("vodRowData", null);
            }
            if (arguments.containsKey("vodId")) {
                // String.class.cast would throw ClassCastException for a non-String value, but the
                // setter only ever stores Strings under this key.
                __result.putString("vodId", String.class.cast(arguments.get("vodId")));
            } else {
                __result.putString("vodId", null);
            }
            if (arguments.containsKey("listingId")) {
                __result.putString("listingId", String.class.cast(arguments.get("listingId")));
            } else {
                __result.putString("listingId", null);
            }
            return __result;
        }

        /**
         * Returns null both when vodRowData was set to null and when it was never set. The getter
         * alone cannot tell these two cases apart.
         */
        @SuppressWarnings("unchecked")
        @Nullable
        public VodRowItem getVodRowData() {
            return (VodRowItem) arguments.get("vodRowData");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getVodId() {
            return (String) arguments.get("vodId");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getListingId() {
            return (String) arguments.get("listingId");
        }

        /**
         * Two requests are equal only if the same keys were set, their values match, and the
         * action ids match. For example, a request with setVodId(null) and one with no setVodId
         * call are not equal: containsKey differs even though both getters return null.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ToVodDetailsFragment that = (ToVodDetailsFragment) object;

            if (arguments.containsKey("vodRowData") != that.arguments.containsKey("vodRowData")) {
                return false;
            }
            // Null-aware comparison: equal when both values are null, otherwise it defers to
            // VodRowItem.equals.
            if (getVodRowData() != null ? !getVodRowData().equals(that.getVodRowData()) : that.getVodRowData() != null) {
                return false;
            }
            if (arguments.containsKey("vodId") != that.arguments.containsKey("vodId")) {
                return false;
            }
            if (getVodId() != null ? !getVodId().equals(that.getVodId()) : that.getVodId() != null) {
                return false;
            }
            if (arguments.containsKey("listingId") != that.arguments.containsKey("listingId")) {
                return false;
            }
            if (getListingId() != null ? !getListingId().equals(that.getListingId()) : that.getListingId() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }

            return true;
        }

        /**
         * Starts at 1 and, for each argument in declaration order, multiplies by 31 and adds the
         * value's hash, or 0 for null. The action id is added last, with ordinary int wraparound
         * on overflow. Key presence is not hashed, which still agrees with equals. With all three
         * arguments unset, the result goes 1 → 31 → 961 → 29791, then 923521 plus the action id.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getVodRowData() != null ? getVodRowData().hashCode() : 0);
            result = 31 * result + (getVodId() != null ? getVodId().hashCode() : 0);
            result = 31 * result + (getListingId() != null ? getListingId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Prints null for unset arguments, so the text does not show whether a key was set to null
         * or never set.
         */
        @Override
        public String toString() {
            return "ToVodDetailsFragment(actionId=" + getActionId() + "){vodRowData=" + getVodRowData() + ", vodId=" + getVodId() + ", listingId=" + getListingId() + "}";
        }

        /**
         * Constant for this class. The navigation library uses it to find the matching action in
         * the graph.
         */
        @Override
        public int getActionId() {
            return R.id.to_vodDetailsFragment;
        }
    }

    // Builder for to_vodPlayerFragment with three optional model objects, an optional vodId string
    // and an isTrailer flag.
    public static class ToVodPlayerFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ToVodPlayerFragment() {
        }

        /**
         * Same null-storing, chainable setter pattern as in ToVodDetailsFragment; the key becomes
         * present even for null.
         */
        @NonNull
        public ToVodPlayerFragment setVodRowData(@Nullable VodRowItem vodRowData) {
            this.arguments.put("vodRowData", vodRowData);
            return this;
        }

        @NonNull
        public ToVodPlayerFragment setVodTvShowRowData(@Nullable VodTvShowItem vodTvShowRowData) {
            this.arguments.put("vodTvShowRowData", vodTvShowRowData);
            return this;
        }

        @NonNull
        public ToVodPlayerFragment setVodVideoData(@Nullable VideoData vodVideoData) {
            this.arguments.put("vodVideoData", vodVideoData);
            return this;
        }

        @NonNull
        public ToVodPlayerFragment setVodId(@Nullable String vodId) {
            this.arguments.put("vodId", vodId);
            return this;
        }

        /**
         * The primitive is autoboxed to Boolean for the map, so the value stored under isTrailer
         * is never null.
         */
        @NonNull
        public ToVodPlayerFragment setIsTrailer(boolean isTrailer) {
            this.arguments.put("isTrailer", isTrailer);
            return this;
        }

        /**
         * Each of the three model objects goes through the same Parcelable-then-Serializable
         * choice, while the string and the flag are written directly. Unset arguments still get a
         * key: null for objects and the string, false for isTrailer.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("vodRowData")) {
                VodRowItem vodRowData = (VodRowItem) arguments.get("vodRowData");
                if (Parcelable.class.isAssignableFrom(VodRowItem.class) || vodRowData == null) {
                    __result.putParcelable("vodRowData", Parcelable.class.cast(vodRowData));
                } else if (Serializable.class.isAssignableFrom(VodRowItem.class)) {
                    __result.putSerializable("vodRowData", Serializable.class.cast(vodRowData));
                } else {
                    throw new UnsupportedOperationException(VodRowItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                __result.putSerializable("vodRowData", null);
            }
            if (arguments.containsKey("vodTvShowRowData")) {
                // The type test uses the declared VodTvShowItem class, so the branch taken is the
                // same for every non-null value of this argument.
                VodTvShowItem vodTvShowRowData = (VodTvShowItem) arguments.get("vodTvShowRowData");
                if (Parcelable.class.isAssignableFrom(VodTvShowItem.class) || vodTvShowRowData == null) {
                    __result.putParcelable("vodTvShowRowData", Parcelable.class.cast(vodTvShowRowData));
                } else if (Serializable.class.isAssignableFrom(VodTvShowItem.class)) {
                    __result.putSerializable("vodTvShowRowData", Serializable.class.cast(vodTvShowRowData));
                } else {
                    throw new UnsupportedOperationException(VodTvShowItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                __result.putSerializable("vodTvShowRowData", null);
            }
            if (arguments.containsKey("vodVideoData")) {
                VideoData vodVideoData = (VideoData) arguments.get("vodVideoData");
                // A null vodVideoData always lands in putParcelable, whatever interfaces VideoData
                // implements.
                if (Parcelable.class.isAssignableFrom(VideoData.class) || vodVideoData == null) {
                    __result.putParcelable("vodVideoData", Parcelable.class.cast(vodVideoData));
                } else if (Serializable.class.isAssignableFrom(VideoData.class)) {
                    __result.putSerializable("vodVideoData", Serializable.class.cast(vodVideoData));
                } else {
                    throw new UnsupportedOperationException(VideoData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            } else {
                __result.putSerializable("vodVideoData", null);
            }
            if (arguments.containsKey("vodId")) {
                __result.putString("vodId", String.class.cast(arguments.get("vodId")));
            } else {
                __result.putString("vodId", null);
            }
            if (arguments.containsKey("isTrailer")) {
                // The unboxing cannot hit null, because setIsTrailer stores only boxed primitives.
                __result.putBoolean("isTrailer", (Boolean) arguments.get("isTrailer"));
            } else {
                // Default when setIsTrailer was never called, matching what getIsTrailer returns.
                __result.putBoolean("isTrailer", false);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public VodRowItem getVodRowData() {
            return (VodRowItem) arguments.get("vodRowData");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public VodTvShowItem getVodTvShowRowData() {
            return (VodTvShowItem) arguments.get("vodTvShowRowData");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public VideoData getVodVideoData() {
            return (VideoData) arguments.get("vodVideoData");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getVodId() {
            return (String) arguments.get("vodId");
        }

        /**
         * Short-circuits to false when the key is missing, so the unboxing cast runs only on a
         * stored value.
         */
        @SuppressWarnings("unchecked")
        public boolean getIsTrailer() {
            return arguments.containsKey("isTrailer") && (boolean) arguments.get("isTrailer");
        }

        /**
         * Each argument is checked twice, first for key presence and then for value, followed by
         * the action id. The first mismatch returns false.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ToVodPlayerFragment that = (ToVodPlayerFragment) object;

            if (arguments.containsKey("vodRowData") != that.arguments.containsKey("vodRowData")) {
                return false;
            }
            if (getVodRowData() != null ? !getVodRowData().equals(that.getVodRowData()) : that.getVodRowData() != null) {
                return false;
            }
            if (arguments.containsKey("vodTvShowRowData") != that.arguments.containsKey("vodTvShowRowData")) {
                return false;
            }
            if (getVodTvShowRowData() != null ? !getVodTvShowRowData().equals(that.getVodTvShowRowData()) : that.getVodTvShowRowData() != null) {
                return false;
            }
            if (arguments.containsKey("vodVideoData") != that.arguments.containsKey("vodVideoData")) {
                return false;
            }
            if (getVodVideoData() != null ? !getVodVideoData().equals(that.getVodVideoData()) : that.getVodVideoData() != null) {
                return false;
            }
            if (arguments.containsKey("vodId") != that.arguments.containsKey("vodId")) {
                return false;
            }
            if (getVodId() != null ? !getVodId().equals(that.getVodId()) : that.getVodId() != null) {
                return false;
            }
            if (arguments.containsKey("isTrailer") != that.arguments.containsKey("isTrailer")) {
                return false;
            }
            // The flags are compared by value; presence was already checked just above.
            if (getIsTrailer() != that.getIsTrailer()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }

            return true;
        }

        /**
         * Booleans add 1 or 0. With everything unset except isTrailer true, the result goes 1 → 31
         * → 961 → 29791 → 923521 → 28629152, then 28629152 × 31 plus the action id.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getVodRowData() != null ? getVodRowData().hashCode() : 0);
            result = 31 * result + (getVodTvShowRowData() != null ? getVodTvShowRowData().hashCode() : 0);
            result = 31 * result + (getVodVideoData() != null ? getVodVideoData().hashCode() : 0);
            result = 31 * result + (getVodId() != null ? getVodId().hashCode() : 0);
            result = 31 * result + (getIsTrailer() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Shows isTrailer as false whether it was never set or set to false.
         */
        @Override
        public String toString() {
            return "ToVodPlayerFragment(actionId=" + getActionId() + "){vodRowData=" + getVodRowData() + ", vodTvShowRowData=" + getVodTvShowRowData() + ", vodVideoData=" + getVodVideoData() + ", vodId=" + getVodId() + ", isTrailer=" + getIsTrailer() + "}";
        }

        /**
         * The constant that links this builder to its action in the navigation graph.
         */
        @Override
        public int getActionId() {
            return R.id.to_vodPlayerFragment;
        }
    }

    // Builder for to_liveTvFragment with four optional strings (channelId, programId,
    // epgStartTime, epgProgramOffset) and the isFromPIP flag.
    public static class ToLiveTvFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ToLiveTvFragment() {
        }

        @NonNull
        public ToLiveTvFragment setChannelId(@Nullable String channelId) {
            this.arguments.put("channelId", channelId);
            return this;
        }

        @NonNull
        public ToLiveTvFragment setProgramId(@Nullable String programId) {
            this.arguments.put("programId", programId);
            return this;
        }

        /**
         * Stored as a plain string. No parsing or format check happens here, so whatever is passed
         * reaches the destination unchanged.
         */
        @NonNull
        public ToLiveTvFragment setEpgStartTime(@Nullable String epgStartTime) {
            this.arguments.put("epgStartTime", epgStartTime);
            return this;
        }

        /**
         * Also kept as text; no numeric range is enforced on this offset.
         */
        @NonNull
        public ToLiveTvFragment setEpgProgramOffset(@Nullable String epgProgramOffset) {
            this.arguments.put("epgProgramOffset", epgProgramOffset);
            return this;
        }

        /**
         * Boxed into the map. As with isTrailer, false is the default when this setter is never
         * called.
         */
        @NonNull
        public ToLiveTvFragment setIsFromPIP(boolean isFromPIP) {
            this.arguments.put("isFromPIP", isFromPIP);
            return this;
        }

        /**
         * Writes all five keys on every call: unset strings become null and an unset flag becomes
         * false. Every call returns a new Bundle, so later changes to one Bundle do not reach the
         * builder.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("channelId")) {
                __result.putString("channelId", String.class.cast(arguments.get("channelId")));
            } else {
                __result.putString("channelId", null);
            }
            if (arguments.containsKey("programId")) {
                __result.putString("programId", String.class.cast(arguments.get("programId")));
            } else {
                __result.putString("programId", null);
            }
            if (arguments.containsKey("epgStartTime")) {
                __result.putString("epgStartTime", String.class.cast(arguments.get("epgStartTime")));
            } else {
                __result.putString("epgStartTime", null);
            }
            if (arguments.containsKey("epgProgramOffset")) {
                __result.putString("epgProgramOffset", String.class.cast(arguments.get("epgProgramOffset")));
            } else {
                __result.putString("epgProgramOffset", null);
            }
            if (arguments.containsKey("isFromPIP")) {
                __result.putBoolean("isFromPIP", (Boolean) arguments.get("isFromPIP"));
            } else {
                __result.putBoolean("isFromPIP", false);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getChannelId() {
            return (String) arguments.get("channelId");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getProgramId() {
            return (String) arguments.get("programId");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getEpgStartTime() {
            return (String) arguments.get("epgStartTime");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getEpgProgramOffset() {
            return (String) arguments.get("epgProgramOffset");
        }

        @SuppressWarnings("unchecked")
        public boolean getIsFromPIP() {
            // Returns false both for an explicit false and for a key that was never set.
            return arguments.containsKey("isFromPIP") && (boolean) arguments.get("isFromPIP");
        }

        /**
         * Walks the five arguments in declaration order, each as a presence test and then a value
         * test, and finally compares the action id.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ToLiveTvFragment that = (ToLiveTvFragment) object;

            if (arguments.containsKey("channelId") != that.arguments.containsKey("channelId")) {
                return false;
            }
            if (getChannelId() != null ? !getChannelId().equals(that.getChannelId()) : that.getChannelId() != null) {
                return false;
            }
            if (arguments.containsKey("programId") != that.arguments.containsKey("programId")) {
                return false;
            }
            if (getProgramId() != null ? !getProgramId().equals(that.getProgramId()) : that.getProgramId() != null) {
                return false;
            }
            if (arguments.containsKey("epgStartTime") != that.arguments.containsKey("epgStartTime")) {
                return false;
            }
            if (getEpgStartTime() != null ? !getEpgStartTime().equals(that.getEpgStartTime()) : that.getEpgStartTime() != null) {
                return false;
            }
            if (arguments.containsKey("epgProgramOffset") != that.arguments.containsKey("epgProgramOffset")) {
                return false;
            }
            if (getEpgProgramOffset() != null ? !getEpgProgramOffset().equals(that.getEpgProgramOffset()) : that.getEpgProgramOffset() != null) {
                return false;
            }
            if (arguments.containsKey("isFromPIP") != that.arguments.containsKey("isFromPIP")) {
                return false;
            }
            if (getIsFromPIP() != that.getIsFromPIP()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }

            return true;
        }

        /**
         * Order matters: swapping channelId and programId values between two requests gives
         * different hashes in general, because each position is multiplied by a different power of
         * 31.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getChannelId() != null ? getChannelId().hashCode() : 0);
            result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
            result = 31 * result + (getEpgStartTime() != null ? getEpgStartTime().hashCode() : 0);
            result = 31 * result + (getEpgProgramOffset() != null ? getEpgProgramOffset().hashCode() : 0);
            result = 31 * result + (getIsFromPIP() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Debug text only; the Bundle, not this string, is what reaches the destination.
         */
        @Override
        public String toString() {
            return "ToLiveTvFragment(actionId=" + getActionId() + "){channelId=" + getChannelId() + ", programId=" + getProgramId() + ", epgStartTime=" + getEpgStartTime() + ", epgProgramOffset=" + getEpgProgramOffset() + ", isFromPIP=" + getIsFromPIP() + "}";
        }

        @Override
        public int getActionId() {
            return R.id.to_liveTvFragment;
        }
    }

    // Builder for to_pgpFragment with a single optional categoryId string.
    public static class ToPgpFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ToPgpFragment() {
        }

        @NonNull
        public ToPgpFragment setCategoryId(@Nullable String categoryId) {
            this.arguments.put("categoryId", categoryId);
            return this;
        }

        /**
         * categoryId is always present in the result, as null when never set.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("categoryId")) {
                __result.putString("categoryId", String.class.cast(arguments.get("categoryId")));
            } else {
                __result.putString("categoryId", null);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getCategoryId() {
            return (String) arguments.get("categoryId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            // Compares presence and then value of categoryId, then the action id.
            ToPgpFragment that = (ToPgpFragment) object;

            if (arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
                return false;
            }
            if (getCategoryId() != null ? !getCategoryId().equals(that.getCategoryId()) : that.getCategoryId() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }

            return true;
        }

        /**
         * With categoryId unset: 31 × 1 + 0 = 31, then 31 × 31 = 961 plus the action id.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getCategoryId() != null ? getCategoryId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ToPgpFragment(actionId=" + getActionId() + "){categoryId=" + getCategoryId() + "}";
        }

        @Override
        public int getActionId() {
            return R.id.to_pgpFragment;
        }
    }

    // Builder for to_vodFragment with four optional strings: categoryId, vodId, notificationTitle
    // and notificationMessage.
    public static class ToVodFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ToVodFragment() {
        }

        @NonNull
        public ToVodFragment setCategoryId(@Nullable String categoryId) {
            this.arguments.put("categoryId", categoryId);
            return this;
        }

        @NonNull
        public ToVodFragment setVodId(@Nullable String vodId) {
            this.arguments.put("vodId", vodId);
            return this;
        }

        /**
         * Stored as given, with no trimming or length check. An empty string stays distinct from
         * null in the Bundle.
         */
        @NonNull
        public ToVodFragment setNotificationTitle(@Nullable String notificationTitle) {
            this.arguments.put("notificationTitle", notificationTitle);
            return this;
        }

        @NonNull
        public ToVodFragment setNotificationMessage(@Nullable String notificationMessage) {
            this.arguments.put("notificationMessage", notificationMessage);
            return this;
        }

        /**
         * Copies the four strings in declaration order, and each missing key becomes a null entry.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("categoryId")) {
                __result.putString("categoryId", String.class.cast(arguments.get("categoryId")));
            } else {
                __result.putString("categoryId", null);
            }
            if (arguments.containsKey("vodId")) {
                __result.putString("vodId", String.class.cast(arguments.get("vodId")));
            } else {
                __result.putString("vodId", null);
            }
            if (arguments.containsKey("notificationTitle")) {
                __result.putString("notificationTitle", String.class.cast(arguments.get("notificationTitle")));
            } else {
                __result.putString("notificationTitle", null);
            }
            if (arguments.containsKey("notificationMessage")) {
                __result.putString("notificationMessage", String.class.cast(arguments.get("notificationMessage")));
            } else {
                __result.putString("notificationMessage", null);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getCategoryId() {
            return (String) arguments.get("categoryId");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getVodId() {
            return (String) arguments.get("vodId");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getNotificationTitle() {
            return (String) arguments.get("notificationTitle");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getNotificationMessage() {
            return (String) arguments.get("notificationMessage");
        }

        /**
         * Equal only when all four keys have the same presence and values on both sides, and the
         * action ids match.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ToVodFragment that = (ToVodFragment) object;

            if (arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
                return false;
            }
            if (getCategoryId() != null ? !getCategoryId().equals(that.getCategoryId()) : that.getCategoryId() != null) {
                return false;
            }
            if (arguments.containsKey("vodId") != that.arguments.containsKey("vodId")) {
                return false;
            }
            if (getVodId() != null ? !getVodId().equals(that.getVodId()) : that.getVodId() != null) {
                return false;
            }
            if (arguments.containsKey("notificationTitle") != that.arguments.containsKey("notificationTitle")) {
                return false;
            }
            if (getNotificationTitle() != null ? !getNotificationTitle().equals(that.getNotificationTitle()) : that.getNotificationTitle() != null) {
                return false;
            }
            if (arguments.containsKey("notificationMessage") != that.arguments.containsKey("notificationMessage")) {
                return false;
            }
            if (getNotificationMessage() != null ? !getNotificationMessage().equals(that.getNotificationMessage()) : that.getNotificationMessage() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }

            return true;
        }

        /**
         * Same 31-based fold as the other builders, over four strings followed by the action id.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getCategoryId() != null ? getCategoryId().hashCode() : 0);
            result = 31 * result + (getVodId() != null ? getVodId().hashCode() : 0);
            result = 31 * result + (getNotificationTitle() != null ? getNotificationTitle().hashCode() : 0);
            result = 31 * result + (getNotificationMessage() != null ? getNotificationMessage().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ToVodFragment(actionId=" + getActionId() + "){categoryId=" + getCategoryId() + ", vodId=" + getVodId() + ", notificationTitle=" + getNotificationTitle() + ", notificationMessage=" + getNotificationMessage() + "}";
        }

        @Override
        public int getActionId() {
            return R.id.to_vodFragment;
        }
    }

    // Builder for to_reminderFragment. Its only argument, title, is required and is kept non-null
    // for the object's whole life.
    public static class ToReminderFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Throws IllegalArgumentException on null, so from construction on the map always holds a
         * non-null title.
         */
        private ToReminderFragment(@NonNull String title) {
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("title", title);
        }

        /**
         * Repeats the constructor's null check, so replacing the title cannot break that rule.
         */
        @NonNull
        public ToReminderFragment setTitle(@NonNull String title) {
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("title", title);
            return this;
        }

        /**
         * There is no else branch writing a default: the constructor guarantees the key, so title
         * is always written.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("title")) {
                __result.putString("title", String.class.cast(arguments.get("title")));
            }
            return __result;
        }

        /**
         * Never null, given the checks in the constructor and setTitle.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public String getTitle() {
            return (String) arguments.get("title");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ToReminderFragment that = (ToReminderFragment) object;

            // Both objects were built through the constructor, so this presence test always
            // agrees, and the comparison rests on the title values and the action id.
            if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
                return false;
            }
            if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }

            return true;
        }

        /**
         * Title hash plus the action id, folded with 31 from a start of 1.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ToReminderFragment(actionId=" + getActionId() + "){title=" + getTitle() + "}";
        }

        @Override
        public int getActionId() {
            return R.id.to_reminderFragment;
        }
    }

    // Same shape as ToReminderFragment but bound to to_settingsFragment. title is required and
    // stays non-null.
    public static class ToSettingsFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Rejects a null title before storing it, so the key is present with a non-null value from
         * the start.
         */
        private ToSettingsFragment(@NonNull String title) {
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("title", title);
        }

        /**
         * Same null guard as the constructor; on success the old title is replaced.
         */
        @NonNull
        public ToSettingsFragment setTitle(@NonNull String title) {
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("title", title);
            return this;
        }

        /**
         * Writes title only; because the constructor seeds the key, the Bundle always contains it.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("title")) {
                __result.putString("title", String.class.cast(arguments.get("title")));
            }
            return __result;
        }

        /**
         * Returns the stored title, which the guards keep non-null.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public String getTitle() {
            return (String) arguments.get("title");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ToSettingsFragment that = (ToSettingsFragment) object;

            if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
                return false;
            }
            if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }

            return true;
        }

        /**
         * Folds the title hash and then the action id, starting from 1.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ToSettingsFragment(actionId=" + getActionId() + "){title=" + getTitle() + "}";
        }

        /**
         * Constant id of the settings action in the graph.
         */
        @Override
        public int getActionId() {
            return R.id.to_settingsFragment;
        }
    }

    // Builder for to_programDetails. epgProgramme and shareUrl come through the constructor and
    // may be null; epgId is optional and set afterwards.
    public static class ToProgramDetails implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Both values are put even when null, so both keys are present from construction on.
         */
        private ToProgramDetails(@Nullable EpgProgramme epgProgramme, @Nullable String shareUrl) {
            this.arguments.put("epgProgramme", epgProgramme);
            this.arguments.put("shareUrl", shareUrl);
        }

        @NonNull
        public ToProgramDetails setEpgProgramme(@Nullable EpgProgramme epgProgramme) {
            this.arguments.put("epgProgramme", epgProgramme);
            return this;
        }

        @NonNull
        public ToProgramDetails setShareUrl(@Nullable String shareUrl) {
            this.arguments.put("shareUrl", shareUrl);
            return this;
        }

        /**
         * The only argument not seeded by the constructor, so it is the only one whose key may be
         * missing.
         */
        @NonNull
        public ToProgramDetails setEpgId(@Nullable String epgId) {
            this.arguments.put("epgId", epgId);
            return this;
        }

        /**
         * epgProgramme and shareUrl have no else branch, because the constructor always adds their
         * keys. epgId, which may be missing, gets a null default.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("epgProgramme")) {
                EpgProgramme epgProgramme = (EpgProgramme) arguments.get("epgProgramme");
                // Decided by the declared EpgProgramme class. A null programme takes this branch
                // and is written as a null Parcelable.
                if (Parcelable.class.isAssignableFrom(EpgProgramme.class) || epgProgramme == null) {
                    __result.putParcelable("epgProgramme", Parcelable.class.cast(epgProgramme));
                } else if (Serializable.class.isAssignableFrom(EpgProgramme.class)) {
                    __result.putSerializable("epgProgramme", Serializable.class.cast(epgProgramme));
                } else {
                    // Thrown at Bundle-building time for a non-null programme whose class
                    // implements neither interface.
                    throw new UnsupportedOperationException(EpgProgramme.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("shareUrl")) {
                __result.putString("shareUrl", String.class.cast(arguments.get("shareUrl")));
            }
            if (arguments.containsKey("epgId")) {
                __result.putString("epgId", String.class.cast(arguments.get("epgId")));
            } else {
                __result.putString("epgId", null);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public EpgProgramme getEpgProgramme() {
            return (EpgProgramme) arguments.get("epgProgramme");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getShareUrl() {
            return (String) arguments.get("shareUrl");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getEpgId() {
            return (String) arguments.get("epgId");
        }

        /**
         * For two instances made by the factory, the epgProgramme and shareUrl presence checks
         * always agree, since both constructors seed those keys. Only epgId presence can differ.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ToProgramDetails that = (ToProgramDetails) object;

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
            if (getActionId() != that.getActionId()) {
                return false;
            }

            return true;
        }

        /**
         * With all three values null: 1 → 31 → 961 → 29791, then 29791 × 31 = 923521 plus the
         * action id.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getEpgProgramme() != null ? getEpgProgramme().hashCode() : 0);
            result = 31 * result + (getShareUrl() != null ? getShareUrl().hashCode() : 0);
            result = 31 * result + (getEpgId() != null ? getEpgId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Shows epgId as null both when it was set to null and when it was never set.
         */
        @Override
        public String toString() {
            return "ToProgramDetails(actionId=" + getActionId() + "){epgProgramme=" + getEpgProgramme() + ", shareUrl=" + getShareUrl() + ", epgId=" + getEpgId() + "}";
        }

        /**
         * Constant that binds this builder to the to_programDetails action.
         */
        @Override
        public int getActionId() {
            return R.id.to_programDetails;
        }
    }
}

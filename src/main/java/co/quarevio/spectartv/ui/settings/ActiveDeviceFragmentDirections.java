/*
 * Exposes the home graph's navigation actions to this screen. Each static method calls the
 * HomeNavGraphDirections method of the same name with the same arguments and returns its result
 * unchanged. Nothing is stored between calls, and the private constructor leaves the class usable
 * only through its static methods.
 */
package co.quarevio.spectartv.ui.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.data.model.EpgProgramme;

public class ActiveDeviceFragmentDirections {
    /**
     * Private to prevent instances; every member is static.
     */
    private ActiveDeviceFragmentDirections() {
    }

    @NonNull
    public static HomeNavGraphDirections.ToVodDetailsFragment toVodDetailsFragment() {
        return HomeNavGraphDirections.toVodDetailsFragment();
    }

    @NonNull
    public static HomeNavGraphDirections.ToVodPlayerFragment toVodPlayerFragment() {
        return HomeNavGraphDirections.toVodPlayerFragment();
    }

    @NonNull
    public static HomeNavGraphDirections.ToLiveTvFragment toLiveTvFragment() {
        return HomeNavGraphDirections.toLiveTvFragment();
    }

    /**
     * Declared return type is NavDirections rather than a nested HomeNavGraphDirections type, so
     * callers get only that interface.
     */
    @NonNull
    public static NavDirections toChannelListFragment() {
        return HomeNavGraphDirections.toChannelListFragment();
    }

    @NonNull
    public static HomeNavGraphDirections.ToVodFragment toVodFragment() {
        return HomeNavGraphDirections.toVodFragment();
    }

    @NonNull
    public static HomeNavGraphDirections.ToPgpFragment toPgpFragment() {
        return HomeNavGraphDirections.toPgpFragment();
    }

    @NonNull
    public static NavDirections toShowAllFragment() {
        return HomeNavGraphDirections.toShowAllFragment();
    }

    @NonNull
    public static NavDirections toSearchFragment() {
        return HomeNavGraphDirections.toSearchFragment();
    }

    @NonNull
    public static NavDirections toSubscriptionFragment() {
        return HomeNavGraphDirections.toSubscriptionFragment();
    }

    /**
     * The nullable value goes through untouched; this method neither checks nor replaces it.
     */
    @NonNull
    public static HomeNavGraphDirections.ToReminderFragment toReminderFragment(@Nullable String value) {
        return HomeNavGraphDirections.toReminderFragment(value);
    }

    @NonNull
    public static HomeNavGraphDirections.ToProgramDetails toProgramDetails(@NonNull EpgProgramme epgProgramme, @NonNull String value) {
        return HomeNavGraphDirections.toProgramDetails(epgProgramme, value);
    }

    /**
     * Like toReminderFragment, a null value is allowed and passed on unchanged.
     */
    @NonNull
    public static HomeNavGraphDirections.ToSettingsFragment toSettingsFragment(@Nullable String value) {
        return HomeNavGraphDirections.toSettingsFragment(value);
    }

    @NonNull
    public static NavDirections actionGlobalOnBoardingFragment() {
        return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
    }

}

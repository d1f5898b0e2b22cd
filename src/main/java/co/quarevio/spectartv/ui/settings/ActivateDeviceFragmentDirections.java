/*
 * Offers this screen the navigation actions of the home graph. Each static method forwards to the
 * HomeNavGraphDirections method of the same name, passes its arguments unchanged and returns that
 * result as is. The class keeps no state and cannot be instantiated, so callers use it only as
 * ActivateDeviceFragmentDirections.someAction().
 */
package co.quarevio.spectartv.ui.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.data.model.EpgProgramme;

public class ActivateDeviceFragmentDirections {
    /**
     * Private so no instance can be made; the class is reached only through its static methods.
     */
    private ActivateDeviceFragmentDirections() {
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
     * The result is declared as plain NavDirections, so callers see only that interface and not a
     * HomeNavGraphDirections nested type.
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
     * value may be null and is forwarded unchanged, with no check in this method.
     */
    @NonNull
    public static HomeNavGraphDirections.ToReminderFragment toReminderFragment(@Nullable String value) {
        return HomeNavGraphDirections.toReminderFragment(value);
    }

    @NonNull
    public static HomeNavGraphDirections.ToProgramDetails toProgramDetails(@NonNull EpgProgramme epgProgramme, @NonNull String value) {
        return HomeNavGraphDirections.toProgramDetails(epgProgramme, value);
    }

    @NonNull
    public static HomeNavGraphDirections.ToSettingsFragment toSettingsFragment(@Nullable String value) {
        return HomeNavGraphDirections.toSettingsFragment(value);
    }

    @NonNull
    public static NavDirections actionGlobalOnBoardingFragment() {
        return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
    }

}

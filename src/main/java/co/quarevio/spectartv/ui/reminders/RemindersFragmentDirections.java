/*
 * Exposes, as static methods, the navigation actions reachable from the reminders screen. Every
 * method hands its call to the same-named method of HomeNavGraphDirections and returns what that
 * gives back, so this class holds no state and builds no action itself.
 */
package co.quarevio.spectartv.ui.reminders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.data.model.EpgProgramme;

public class RemindersFragmentDirections {
    /**
     * Private so that no instance is made; only the static methods are meant for use.
     */
    private RemindersFragmentDirections() {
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
     * Returned as plain NavDirections, so callers get only the action id and arguments interface.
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
     * The epgId argument may be null and is forwarded without a check.
     */
    @NonNull
    public static HomeNavGraphDirections.ToReminderFragment toReminderFragment(@Nullable String epgId) {
        return HomeNavGraphDirections.toReminderFragment(epgId);
    }

    /**
     * Both arguments are forwarded without checks; only shareUrl is annotated as non-null.
     */
    @NonNull
    public static HomeNavGraphDirections.ToProgramDetails toProgramDetails(EpgProgramme epgProgramme,
            @NonNull String shareUrl) {
        return HomeNavGraphDirections.toProgramDetails(epgProgramme, shareUrl);
    }

    /**
     * authToken is nullable and goes to the delegate unchanged.
     */
    @NonNull
    public static HomeNavGraphDirections.ToSettingsFragment toSettingsFragment(@Nullable String authToken) {
        return HomeNavGraphDirections.toSettingsFragment(authToken);
    }

    /**
     * Unlike the to-prefixed methods, this forwards to an action named with the actionGlobal
     * prefix; it takes no arguments.
     */
    @NonNull
    public static NavDirections actionGlobalOnBoardingFragment() {
        return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
    }
}

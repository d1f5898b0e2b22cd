/*
 * Gathers the navigation actions that can be taken from the program details screen as static
 * methods. Each method forwards to the same-named method of HomeNavGraphDirections and returns its
 * result unchanged, so destinations and argument handling are defined there and any change to them
 * there shows up here.
 */
package co.quarevio.spectartv.ui.program_details;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.data.model.EpgProgramme;

public class ProgramDetailsFragmentDirections {
    /**
     * The private constructor keeps the class from being instantiated, since it holds only static
     * methods.
     */
    private ProgramDetailsFragmentDirections() {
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
     * This and the other methods typed as plain NavDirections return the delegate's object through
     * the general interface.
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
     * The nullable epgId is passed through as given.
     */
    @NonNull
    public static HomeNavGraphDirections.ToReminderFragment toReminderFragment(@Nullable String epgId) {
        return HomeNavGraphDirections.toReminderFragment(epgId);
    }

    /**
     * epgProgramme carries no nullness annotation while shareUrl is marked non-null; both go
     * straight to the delegate without checks.
     */
    @NonNull
    public static HomeNavGraphDirections.ToProgramDetails toProgramDetails(EpgProgramme epgProgramme,
            @NonNull String shareUrl) {
        return HomeNavGraphDirections.toProgramDetails(epgProgramme, shareUrl);
    }

    @NonNull
    public static HomeNavGraphDirections.ToSettingsFragment toSettingsFragment(@Nullable String authToken) {
        // authToken may be null and is forwarded unchanged.
        return HomeNavGraphDirections.toSettingsFragment(authToken);
    }

    @NonNull
    public static NavDirections actionGlobalOnBoardingFragment() {
        return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
    }
}

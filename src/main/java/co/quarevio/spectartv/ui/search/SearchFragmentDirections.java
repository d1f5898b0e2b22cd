/*
 * Lists the navigation actions offered by the search screen. One action, to the show-all listing,
 * is built right here from its resource id; every other method forwards to the same-named method
 * of HomeNavGraphDirections and returns its result. The class holds no state.
 */
package co.quarevio.spectartv.ui.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.R;
import co.quarevio.spectartv.data.model.EpgProgramme;

public class SearchFragmentDirections {
    /**
     * No instances are made; the class serves only its static methods.
     */
    private SearchFragmentDirections() {
    }

    /**
     * Wraps the action id in an ActionOnlyNavDirections, which carries that id and no arguments,
     * so the target screen receives an empty argument Bundle; the action id must exist in the
     * navigation resources for R to define it.
     */
    @NonNull
    public static NavDirections searchToShowAllListingFragment() {
        return new ActionOnlyNavDirections(R.id.search_to_showAllListingFragment);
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

    /**
     * Returned through the general NavDirections interface, so callers see only the action id and
     * arguments.
     */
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
     * epgId may be null and is passed on unchanged.
     */
    @NonNull
    public static HomeNavGraphDirections.ToReminderFragment toReminderFragment(@Nullable String epgId) {
        return HomeNavGraphDirections.toReminderFragment(epgId);
    }

    /**
     * shareUrl is marked non-null and epgProgramme is not; neither is checked before forwarding.
     */
    @NonNull
    public static HomeNavGraphDirections.ToProgramDetails toProgramDetails(EpgProgramme epgProgramme,
            @NonNull String shareUrl) {
        return HomeNavGraphDirections.toProgramDetails(epgProgramme, shareUrl);
    }

    /**
     * authToken may be null and reaches the delegate as given.
     */
    @NonNull
    public static HomeNavGraphDirections.ToSettingsFragment toSettingsFragment(@Nullable String authToken) {
        return HomeNavGraphDirections.toSettingsFragment(authToken);
    }

    @NonNull
    public static NavDirections actionGlobalOnBoardingFragment() {
        return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
    }
}

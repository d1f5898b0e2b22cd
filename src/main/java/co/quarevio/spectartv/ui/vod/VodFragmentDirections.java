/*
 * Lists the navigation targets reachable from the VOD screen. Two actions are specific to this
 * screen and are built from resource ids alone. Every other method returns the matching
 * HomeNavGraphDirections result unchanged. None of the methods keeps state, so each call returns a
 * fresh directions object from its factory.
 */
package co.quarevio.spectartv.ui.vod;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.R;
import co.quarevio.spectartv.data.model.EpgProgramme;

public class VodFragmentDirections {
  /**
   * Private, so the class is used only as a holder of static methods.
   */
  private VodFragmentDirections() {
  }

  /**
   * ActionOnlyNavDirections carries just the action id with an empty argument bundle. The
   * destination therefore comes entirely from how that action is declared for this screen.
   */
  @NonNull
  public static NavDirections actionVodFragmentToShowAllListingFragment() {
    return new ActionOnlyNavDirections(R.id.action_vodFragment_to_showAllListingFragment);
  }

  /**
   * A screen-local route to search, separate from the global toSearchFragment further below. The
   * two resolve through different action ids.
   */
  @NonNull
  public static NavDirections vodFragmentToSearchFragment() {
    return new ActionOnlyNavDirections(R.id.vodFragment_to_searchFragment);
  }

  /**
   * From here on, each method delegates to the home graph with its arguments passed through
   * unchanged.
   */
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

  @NonNull
  public static HomeNavGraphDirections.ToReminderFragment toReminderFragment(
      @NonNull String listingId) {
    return HomeNavGraphDirections.toReminderFragment(listingId);
  }

  @NonNull
  public static HomeNavGraphDirections.ToProgramDetails toProgramDetails(@NonNull EpgProgramme data,
      @NonNull String listingId) {
    return HomeNavGraphDirections.toProgramDetails(data, listingId);
  }

  @NonNull
  public static HomeNavGraphDirections.ToSettingsFragment toSettingsFragment(
      @NonNull String caller) {
    return HomeNavGraphDirections.toSettingsFragment(caller);
  }

  /**
   * Declared as plain NavDirections, so this signature gives callers no setters for arguments.
   */
  @NonNull
  public static NavDirections actionGlobalOnBoardingFragment() {
    return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
  }
}

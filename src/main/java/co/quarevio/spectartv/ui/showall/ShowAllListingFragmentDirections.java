/*
 * Exposes static navigation factories for the show-all listing screen. Each one forwards unchanged
 * to the matching HomeNavGraphDirections factory and returns whatever that class returns, so this
 * screen can reach the home graph's shared destinations without naming the graph class. Arguments
 * such as the reminder method, the settings type, or the programme and channel id are passed
 * straight through, and nothing is stored here.
 */
package co.quarevio.spectartv.ui.showall;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.data.model.EpgProgramme;

public class ShowAllListingFragmentDirections {
  /**
   * The constructor is private and empty, so the class holds only static factories and cannot be
   * instantiated from other classes.
   */
  private ShowAllListingFragmentDirections() {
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
      @NonNull String method) {
    // The method string is marked non-null and is handed on unchanged; no check or default is
    // applied here.
    return HomeNavGraphDirections.toReminderFragment(method);
  }

  @NonNull
  public static HomeNavGraphDirections.ToProgramDetails toProgramDetails(
      @NonNull EpgProgramme currentItem, @NonNull String chId) {
    // The programme and the channel id are both marked non-null and are forwarded in the same
    // order they are received.
    return HomeNavGraphDirections.toProgramDetails(currentItem, chId);
  }

  @NonNull
  public static HomeNavGraphDirections.ToSettingsFragment toSettingsFragment(
      @NonNull String settingType) {
    return HomeNavGraphDirections.toSettingsFragment(settingType);
  }

  @NonNull
  public static NavDirections actionGlobalOnBoardingFragment() {
    return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
  }
}

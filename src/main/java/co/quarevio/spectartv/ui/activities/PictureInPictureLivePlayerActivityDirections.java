/*
 * Offers the navigation actions reachable from the picture-in-picture live player by forwarding
 * each call to HomeNavGraphDirections and returning its object unchanged. The class keeps no
 * state, and its private constructor leaves only the static methods for callers. Return types
 * mirror the delegate: some are plain NavDirections, others are nested HomeNavGraphDirections
 * types.
 */
package co.quarevio.spectartv.ui.activities;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.data.model.EpgProgramme;

public class PictureInPictureLivePlayerActivityDirections {
  private PictureInPictureLivePlayerActivityDirections() {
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

  /**
   * programId is passed on with no check here, so a null value reaches HomeNavGraphDirections as
   * it is.
   */
  @NonNull
  public static HomeNavGraphDirections.ToReminderFragment toReminderFragment(String programId) {
    return HomeNavGraphDirections.toReminderFragment(programId);
  }

  /**
   * Argument order is programme then channelId; the two have different types, so swapping them
   * fails to compile.
   */
  @NonNull
  public static HomeNavGraphDirections.ToProgramDetails toProgramDetails(EpgProgramme programme, String channelId) {
    return HomeNavGraphDirections.toProgramDetails(programme, channelId);
  }

  @NonNull
  public static HomeNavGraphDirections.ToSettingsFragment toSettingsFragment(String fragmentName) {
    return HomeNavGraphDirections.toSettingsFragment(fragmentName);
  }

  @NonNull
  public static NavDirections actionGlobalOnBoardingFragment() {
    return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
  }
}

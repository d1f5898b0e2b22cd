/*
 * Gives the video-on-demand player screen its navigation actions by passing each static method
 * straight to the factory of the same name on HomeNavGraphDirections, with no logic of its own.
 * Methods that take arguments, such as adText, data with comeFrom, or menuFocusId, forward them
 * unchanged. Methods that return a specific action type let the caller read or set that action's
 * arguments before navigating. Those that return plain NavDirections expose only the common
 * navigation interface.
 */
package co.quarevio.spectartv.ui.vod_player;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.HomeNavGraphDirections.ToLiveTvFragment;
import co.quarevio.spectartv.HomeNavGraphDirections.ToPgpFragment;
import co.quarevio.spectartv.HomeNavGraphDirections.ToProgramDetails;
import co.quarevio.spectartv.HomeNavGraphDirections.ToReminderFragment;
import co.quarevio.spectartv.HomeNavGraphDirections.ToSettingsFragment;
import co.quarevio.spectartv.HomeNavGraphDirections.ToVodDetailsFragment;
import co.quarevio.spectartv.HomeNavGraphDirections.ToVodFragment;
import co.quarevio.spectartv.HomeNavGraphDirections.ToVodPlayerFragment;
import co.quarevio.spectartv.data.model.EpgProgramme;

public class VodPlayerFragmentDirections {
  /**
   * Private so the class is used only through its static methods.
   */
  private VodPlayerFragmentDirections() {
  }

  @NonNull
  public static ToVodDetailsFragment toVodDetailsFragment() {
    return HomeNavGraphDirections.toVodDetailsFragment();
  }

  @NonNull
  public static ToVodPlayerFragment toVodPlayerFragment() {
    return HomeNavGraphDirections.toVodPlayerFragment();
  }

  @NonNull
  public static ToLiveTvFragment toLiveTvFragment() {
    return HomeNavGraphDirections.toLiveTvFragment();
  }

  @NonNull
  public static NavDirections toChannelListFragment() {
    return HomeNavGraphDirections.toChannelListFragment();
  }

  @NonNull
  public static ToVodFragment toVodFragment() {
    return HomeNavGraphDirections.toVodFragment();
  }

  @NonNull
  public static ToPgpFragment toPgpFragment() {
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
  public static ToReminderFragment toReminderFragment(@NonNull String adText) {
    return HomeNavGraphDirections.toReminderFragment(adText);
  }

  @NonNull
  public static ToProgramDetails toProgramDetails(@NonNull EpgProgramme data,
      @NonNull String comeFrom) {
    // Both data and comeFrom are forwarded in the same order to the shared graph's factory.
    return HomeNavGraphDirections.toProgramDetails(data, comeFrom);
  }

  @NonNull
  public static ToSettingsFragment toSettingsFragment(@NonNull String menuFocusId) {
    return HomeNavGraphDirections.toSettingsFragment(menuFocusId);
  }

  @NonNull
  public static NavDirections actionGlobalOnBoardingFragment() {
    return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
  }
}

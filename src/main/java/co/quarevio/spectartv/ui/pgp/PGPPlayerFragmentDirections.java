/*
 * Gives PGPPlayerFragment access to the shared global navigation actions and defines no actions of
 * its own. Each static method returns exactly what the same-named HomeNavGraphDirections method
 * returns, with any arguments forwarded unchanged. Code navigating from this screen can call these
 * methods or HomeNavGraphDirections directly with the same outcome.
 */
package co.quarevio.spectartv.ui.pgp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class PGPPlayerFragmentDirections {
  /**
   * Private so the class is only a holder of static methods and cannot be instantiated.
   */
  private PGPPlayerFragmentDirections() {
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
    // Returns the plain NavDirections type, as the delegate does, so no argument setters are
    // reachable on the result.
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
  public static ToReminderFragment toReminderFragment(@Nullable String eventId) {
    // eventId may be null and is passed on without being checked here.
    return HomeNavGraphDirections.toReminderFragment(eventId);
  }

  @NonNull
  public static ToProgramDetails toProgramDetails(@NonNull EpgProgramme programme,
      @Nullable String channelId) {
    // programme is marked non-null and channelId nullable; both are forwarded as given, in the
    // same order.
    return HomeNavGraphDirections.toProgramDetails(programme, channelId);
  }

  @NonNull
  public static ToSettingsFragment toSettingsFragment(@Nullable String subtitle_settings) {
    return HomeNavGraphDirections.toSettingsFragment(subtitle_settings);
  }

  @NonNull
  public static NavDirections actionGlobalOnBoardingFragment() {
    // Uses the global onboarding action, which takes no arguments here.
    return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
  }
}

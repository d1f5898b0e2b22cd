/*
 * Gives the subscription-state screen its navigation targets as static factory methods. Each
 * method returns whatever the matching HomeNavGraphDirections method returns, so every destination
 * and argument here is the one the home graph defines. The class holds no state and defines no
 * actions of its own, only these delegations.
 */
package co.quarevio.spectartv.ui.subscription;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.data.model.EpgProgramme;

public class SubscriptionStateFragmentDirections {
  /**
   * Private, so the class is used only as a holder of static methods and is never instantiated.
   */
  private SubscriptionStateFragmentDirections() {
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
  public static HomeNavGraphDirections.ToVodFragment toVodFragment() {
    return HomeNavGraphDirections.toVodFragment();
  }

  @NonNull
  public static HomeNavGraphDirections.ToPgpFragment toPgpFragment() {
    return HomeNavGraphDirections.toPgpFragment();
  }

  @NonNull
  public static HomeNavGraphDirections.ToReminderFragment toReminderFragment(
      @NonNull String listingId) {
    return HomeNavGraphDirections.toReminderFragment(listingId);
  }

  /**
   * Both the programme object and listingId go straight to the home-graph factory; this method
   * adds no checks or defaults of its own.
   */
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
   * The return type is plain NavDirections rather than a typed subclass, so this signature gives
   * callers no setters for arguments.
   */
  @NonNull
  public static NavDirections actionGlobalOnBoardingFragment() {
    return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
  }

  @NonNull
  public static NavDirections toChannelListFragment() {
    return HomeNavGraphDirections.toChannelListFragment();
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
}

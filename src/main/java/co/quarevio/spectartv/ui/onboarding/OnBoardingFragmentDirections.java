/*
 * Builds navigation requests from the onboarding screen for the Android Navigation component. Its
 * own action, OnBoardingToVod, collects up to four optional string arguments in a map through
 * chained setters. It turns them into a Bundle when the navigator calls getArguments, and its
 * equals, hashCode and toString read the same map plus the fixed action id. Every other static
 * method hands straight through to HomeNavGraphDirections, so the global destinations are
 * reachable from this screen with the same argument handling.
 */
package co.quarevio.spectartv.ui.onboarding;

import android.annotation.SuppressLint;
import android.os.Bundle;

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
import co.quarevio.spectartv.R;
import co.quarevio.spectartv.data.model.EpgProgramme;

import java.util.HashMap;

public class OnBoardingFragmentDirections {
  /**
   * Private so the class is used only through its static factory methods and is never
   * instantiated.
   */
  private OnBoardingFragmentDirections() {
  }

  @NonNull
  public static OnBoardingToVod onBoardingToVod() {
    // Starts with an empty argument map, so every argument stays unset until its setter is called,
    // and getArguments then sends null for it.
    return new OnBoardingToVod();
  }

  /**
   * This and the following global actions add no logic of their own: each returns exactly what the
   * matching HomeNavGraphDirections method returns, with any arguments passed along unchanged.
   */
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
  public static ToReminderFragment toReminderFragment(@Nullable String eventId) {
    return HomeNavGraphDirections.toReminderFragment(eventId);
  }

  @NonNull
  public static ToProgramDetails toProgramDetails(@NonNull EpgProgramme programme,
      @Nullable String channelId) {
    // Both values are forwarded in the same order without being checked here.
    return HomeNavGraphDirections.toProgramDetails(programme, channelId);
  }

  @NonNull
  public static ToSettingsFragment toSettingsFragment(@Nullable String subtitle_settings) {
    return HomeNavGraphDirections.toSettingsFragment(subtitle_settings);
  }

  @NonNull
  public static NavDirections actionGlobalOnBoardingFragment() {
    return HomeNavGraphDirections.actionGlobalOnBoardingFragment();
  }

  /**
   * Navigation request whose four arguments live in one map, so the same string keys drive
   * getArguments, the getters, equals, hashCode and toString; renaming a key means changing it in
   * every one of those places.
   */
  public static class OnBoardingToVod implements NavDirections {
    /**
     * Raw map from argument name to String value; a key present with a null value counts as set,
     * which equals tells apart from a key that was never put.
     */
    private final HashMap arguments = new HashMap();

    private OnBoardingToVod() {
    }

    @NonNull
    public OnBoardingToVod setCategoryId(@Nullable String categoryId) {
      // Overwrites any earlier value and returns this so calls can be chained, for example
      // onBoardingToVod().setVodId(id).setNotificationTitle(t).
      this.arguments.put("categoryId", categoryId);

      return this;
    }

    @NonNull
    public OnBoardingToVod setVodId(@Nullable String vodId) {
      this.arguments.put("vodId", vodId);

      return this;
    }

    @NonNull
    public OnBoardingToVod setNotificationTitle(@Nullable String notificationTitle) {
      this.arguments.put("notificationTitle", notificationTitle);

      return this;
    }

    @NonNull
    public OnBoardingToVod setNotificationMessage(@Nullable String notificationMessage) {
      this.arguments.put("notificationMessage", notificationMessage);

      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle is built on every call, so later setter calls do not change a Bundle
      // already handed out.
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("categoryId")) {
        String categoryId = (String) this.arguments.get("categoryId");
        __outBundle.putString("categoryId", categoryId);
      } else {
        // Unset arguments are still written, as null, so the receiving side always finds all four
        // keys present.
        __outBundle.putString("categoryId", null);
      }
      if (this.arguments.containsKey("vodId")) {
        String vodId = (String) this.arguments.get("vodId");
        __outBundle.putString("vodId", vodId);
      } else {
        __outBundle.putString("vodId", null);
      }
      if (this.arguments.containsKey("notificationTitle")) {
        String notificationTitle = (String) this.arguments.get("notificationTitle");
        __outBundle.putString("notificationTitle", notificationTitle);
      } else {
        __outBundle.putString("notificationTitle", null);
      }
      if (this.arguments.containsKey("notificationMessage")) {
        String notificationMessage = (String) this.arguments.get("notificationMessage");
        __outBundle.putString("notificationMessage", notificationMessage);
      } else {
        __outBundle.putString("notificationMessage", null);
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getCategoryId() {
      // Returns null both when categoryId was never set and when it was set to null; only equals
      // tells those two cases apart.
      return (String) this.arguments.get("categoryId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getVodId() {
      return (String) this.arguments.get("vodId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getNotificationTitle() {
      return (String) this.arguments.get("notificationTitle");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getNotificationMessage() {
      return (String) this.arguments.get("notificationMessage");
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      OnBoardingToVod that = (OnBoardingToVod) object;
      // Presence is compared before value, so an object with categoryId explicitly set to null is
      // not equal to one where it was never set, even though both getters return null.
      if (arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
        return false;
      }
      if (getCategoryId() != null ? !getCategoryId().equals(that.getCategoryId()) : that.getCategoryId() != null) {
        return false;
      }
      if (arguments.containsKey("vodId") != that.arguments.containsKey("vodId")) {
        return false;
      }
      if (getVodId() != null ? !getVodId().equals(that.getVodId()) : that.getVodId() != null) {
        return false;
      }
      if (arguments.containsKey("notificationTitle") != that.arguments.containsKey("notificationTitle")) {
        return false;
      }
      if (getNotificationTitle() != null ? !getNotificationTitle().equals(that.getNotificationTitle()) : that.getNotificationTitle() != null) {
        return false;
      }
      if (arguments.containsKey("notificationMessage") != that.arguments.containsKey("notificationMessage")) {
        return false;
      }
      if (getNotificationMessage() != null ? !getNotificationMessage().equals(that.getNotificationMessage()) : that.getNotificationMessage() != null) {
        return false;
      }
      // For two instances of this class the id is the same constant, so this last check never
      // changes the result.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Each argument is folded in with a multiplier of 31 in declaration order; with all four
      // null the value reaches 923521 (31 to the fourth) and the final step gives 28629151 plus
      // the action id, with int overflow wrapping silently.
      result = 31 * result + (getCategoryId() != null ? getCategoryId().hashCode() : 0);
      result = 31 * result + (getVodId() != null ? getVodId().hashCode() : 0);
      result = 31 * result + (getNotificationTitle() != null ? getNotificationTitle().hashCode() : 0);
      result = 31 * result + (getNotificationMessage() != null ? getNotificationMessage().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "OnBoardingToVod(actionId=" + getActionId() + "){"
          + "categoryId=" + getCategoryId()
          + ", vodId=" + getVodId()
          + ", notificationTitle=" + getNotificationTitle()
          + ", notificationMessage=" + getNotificationMessage()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of the onBoarding_to_vod action in the navigation graph, which the navigator
      // uses to find the target destination.
      return R.id.onBoarding_to_vod;
    }
  }
}

/*
 * Provides the navigation actions that leave the splash screen. Two actions have their own types:
 * one leads to the VOD side and one to the live side, and each keeps optional arguments in its own
 * raw map. The other factories forward unchanged to HomeNavGraphDirections for the shared
 * home-graph destinations. Callers obtain an action, chain setters, and hand it to navigation,
 * which calls getActionId and getArguments. getArguments writes every declared key, with null or
 * false where nothing was set. equals and hashCode fold in the action id.
 */
package co.quarevio.spectartv.ui.splash;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.R;
import co.quarevio.spectartv.data.model.EpgProgramme;

import java.util.HashMap;

public class SplashFragmentDirections {
  /**
   * The constructor is private and empty, so only the static factories are reachable.
   */
  private SplashFragmentDirections() {
  }

  @NonNull
  public static SplashToVod splashToVod() {
    return new SplashToVod();
  }

  @NonNull
  public static SplashToLive splashToLive() {
    return new SplashToLive();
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
    return HomeNavGraphDirections.toReminderFragment(method);
  }

  @NonNull
  public static HomeNavGraphDirections.ToProgramDetails toProgramDetails(
      @NonNull EpgProgramme currentItem, @NonNull String chId) {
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

  /**
   * Action for the live route. It carries channel and programme ids, an EPG start time and
   * programme offset held as strings, and a picture-in-picture flag.
   */
  public static class SplashToLive implements NavDirections {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private SplashToLive() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SplashToLive setChannelId(@Nullable String channelId) {
      // A null channel id still makes the key present, which is the state getArguments would
      // produce anyway.
      this.arguments.put("channelId", channelId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SplashToLive setProgramId(@Nullable String programId) {
      this.arguments.put("programId", programId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SplashToLive setEpgStartTime(@Nullable String epgStartTime) {
      this.arguments.put("epgStartTime", epgStartTime);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SplashToLive setEpgProgramOffset(@Nullable String epgProgramOffset) {
      this.arguments.put("epgProgramOffset", epgProgramOffset);
      return this;
    }

    /**
     * The flag is stored boxed as a Boolean. The getter reads an unset flag as false.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public SplashToLive setIsFromPIP(boolean isFromPIP) {
      this.arguments.put("isFromPIP", isFromPIP);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Always emits all five keys. Strings that were never set are written as null, and the flag
      // is written as false.
      Bundle __result = new Bundle();
      if (arguments.containsKey("channelId")) {
        String channelId = (String) arguments.get("channelId");
        __result.putString("channelId", channelId);
      } else {
        // An unset string is written as an explicit null rather than left out, so the destination
        // always finds the key.
        __result.putString("channelId", null);
      }
      if (arguments.containsKey("programId")) {
        String programId = (String) arguments.get("programId");
        __result.putString("programId", programId);
      } else {
        __result.putString("programId", null);
      }
      if (arguments.containsKey("epgStartTime")) {
        String epgStartTime = (String) arguments.get("epgStartTime");
        __result.putString("epgStartTime", epgStartTime);
      } else {
        __result.putString("epgStartTime", null);
      }
      if (arguments.containsKey("epgProgramOffset")) {
        String epgProgramOffset = (String) arguments.get("epgProgramOffset");
        __result.putString("epgProgramOffset", epgProgramOffset);
      } else {
        __result.putString("epgProgramOffset", null);
      }
      if (arguments.containsKey("isFromPIP")) {
        // The cast and unboxing cannot meet null here, because setIsFromPIP only accepts a
        // primitive and always stores a non-null Boolean.
        boolean isFromPIP = (Boolean) arguments.get("isFromPIP");
        __result.putBoolean("isFromPIP", isFromPIP);
      } else {
        // When the flag was never set it is written as false, matching the getter's default.
        __result.putBoolean("isFromPIP", false);
      }
      return __result;
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getChannelId() {
      return (String) arguments.get("channelId");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getProgramId() {
      return (String) arguments.get("programId");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getEpgStartTime() {
      return (String) arguments.get("epgStartTime");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getEpgProgramOffset() {
      return (String) arguments.get("epgProgramOffset");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    public boolean getIsFromPIP() {
      // Boolean.TRUE.equals gives false for a missing key, so no unboxing of null occurs.
      return Boolean.TRUE.equals(arguments.get("isFromPIP"));
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      // Compares presence, then value, for each of the five keys, and then the action id. An
      // action whose flag was never set is not equal to one whose flag was set to false, even
      // though both getters return false.
      SplashToLive that = (SplashToLive) object;
      if (arguments.containsKey("channelId") != that.arguments.containsKey("channelId")) {
        return false;
      }
      if (getChannelId() != null ? !getChannelId().equals(that.getChannelId()) : that.getChannelId() != null) {
        return false;
      }
      if (arguments.containsKey("programId") != that.arguments.containsKey("programId")) {
        return false;
      }
      if (getProgramId() != null ? !getProgramId().equals(that.getProgramId()) : that.getProgramId() != null) {
        return false;
      }
      if (arguments.containsKey("epgStartTime") != that.arguments.containsKey("epgStartTime")) {
        return false;
      }
      if (getEpgStartTime() != null ? !getEpgStartTime().equals(that.getEpgStartTime()) : that.getEpgStartTime() != null) {
        return false;
      }
      if (arguments.containsKey("epgProgramOffset") != that.arguments.containsKey("epgProgramOffset")) {
        return false;
      }
      if (getEpgProgramOffset() != null ? !getEpgProgramOffset().equals(that.getEpgProgramOffset()) : that.getEpgProgramOffset() != null) {
        return false;
      }
      if (arguments.containsKey("isFromPIP") != that.arguments.containsKey("isFromPIP")) {
        return false;
      }
      // Compares the primitive values returned by the getters. Only a presence mismatch, caught
      // just above, can separate two false flags.
      if (getIsFromPIP() != that.getIsFromPIP()) {
        return false;
      }
      // Both sides come from the same class and return the same resource id, so this check passes
      // once the class check has passed.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Uses the null-safe values, 1 or 0 for the flag, and the action id, but not key presence,
      // so equal actions always share a hash. With nothing set, the four null strings take the
      // running value to 31^4 = 923521, the flag step gives 28629151, and the final step gives
      // 887503681 plus the action id, wrapping if that exceeds int range.
      int result = 1;
      result = 31 * result + (getChannelId() != null ? getChannelId().hashCode() : 0);
      result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
      result = 31 * result + (getEpgStartTime() != null ? getEpgStartTime().hashCode() : 0);
      result = 31 * result + (getEpgProgramOffset() != null ? getEpgProgramOffset().hashCode() : 0);
      result = 31 * result + (getIsFromPIP() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Puts the action id first and then every argument through its getter, so unset strings show
      // as null and an unset flag shows as false.
      return "SplashToLive(actionId=" + getActionId() + "){"
          + "channelId=" + getChannelId()
          + ", programId=" + getProgramId()
          + ", epgStartTime=" + getEpgStartTime()
          + ", epgProgramOffset=" + getEpgProgramOffset()
          + ", isFromPIP=" + getIsFromPIP()
          + "}";
    }

    @Override
    public int getActionId() {
      // The resource id that navigation resolves to the splash-to-live action in the graph.
      return R.id.splash_to_live;
    }
  }

  /**
   * Action for the VOD route, carrying a category id, a VOD id and notification text. Its handling
   * of key presence and defaults follows the same rules as the live action, but it has no boolean
   * flag.
   */
  public static class SplashToVod implements NavDirections {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private SplashToVod() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SplashToVod setCategoryId(@Nullable String categoryId) {
      // The null-tolerant setters behave as on the live action: any call, even with null, makes
      // the key present for equals.
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SplashToVod setVodId(@Nullable String vodId) {
      this.arguments.put("vodId", vodId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SplashToVod setNotificationTitle(@Nullable String notificationTitle) {
      this.arguments.put("notificationTitle", notificationTitle);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SplashToVod setNotificationMessage(@Nullable String notificationMessage) {
      this.arguments.put("notificationMessage", notificationMessage);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Always emits all four string keys, writing null for any key that no setter has touched.
      Bundle __result = new Bundle();
      if (arguments.containsKey("categoryId")) {
        String categoryId = (String) arguments.get("categoryId");
        __result.putString("categoryId", categoryId);
      } else {
        __result.putString("categoryId", null);
      }
      if (arguments.containsKey("vodId")) {
        String vodId = (String) arguments.get("vodId");
        __result.putString("vodId", vodId);
      } else {
        __result.putString("vodId", null);
      }
      if (arguments.containsKey("notificationTitle")) {
        String notificationTitle = (String) arguments.get("notificationTitle");
        __result.putString("notificationTitle", notificationTitle);
      } else {
        __result.putString("notificationTitle", null);
      }
      if (arguments.containsKey("notificationMessage")) {
        String notificationMessage = (String) arguments.get("notificationMessage");
        __result.putString("notificationMessage", notificationMessage);
      } else {
        __result.putString("notificationMessage", null);
      }
      return __result;
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getCategoryId() {
      return (String) arguments.get("categoryId");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getVodId() {
      return (String) arguments.get("vodId");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getNotificationTitle() {
      return (String) arguments.get("notificationTitle");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getNotificationMessage() {
      return (String) arguments.get("notificationMessage");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      // Checks the four keys by presence and then by null-safe value, and compares the action id
      // last.
      SplashToVod that = (SplashToVod) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // With nothing set, four null fields take the running value to 31^4 = 923521. The last step
      // then gives 28629151 plus the action id, under int overflow rules.
      int result = 1;
      result = 31 * result + (getCategoryId() != null ? getCategoryId().hashCode() : 0);
      result = 31 * result + (getVodId() != null ? getVodId().hashCode() : 0);
      result = 31 * result + (getNotificationTitle() != null ? getNotificationTitle().hashCode() : 0);
      result = 31 * result + (getNotificationMessage() != null ? getNotificationMessage().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "SplashToVod(actionId=" + getActionId() + "){"
          + "categoryId=" + getCategoryId()
          + ", vodId=" + getVodId()
          + ", notificationTitle=" + getNotificationTitle()
          + ", notificationMessage=" + getNotificationMessage()
          + "}";
    }

    @Override
    public int getActionId() {
      // The resource id that navigation resolves to the splash-to-VOD action. It also feeds into
      // equals, hashCode and toString.
      return R.id.splash_to_vod;
    }
  }
}

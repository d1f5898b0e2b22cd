/*
 * Lists the navigation actions available from the channel list. All but one forward to
 * HomeNavGraphDirections and return its result unchanged; toPictureInPictureLivePlayer instead
 * returns a ToPictureInPictureLivePlayer defined here. That object collects channelId and
 * programId through chained setters, then gives the Navigation library an action ID and a Bundle
 * through getActionId and getArguments.
 */
package co.quarevio.spectartv.ui.live;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import co.quarevio.spectartv.HomeNavGraphDirections;
import co.quarevio.spectartv.R;
import co.quarevio.spectartv.data.model.EpgProgramme;

import java.util.HashMap;

public class ChannelListFragmentDirections {
  private ChannelListFragmentDirections() {
  }

  /**
   * Each call returns a fresh object with no arguments set, so setters on one never affect
   * another.
   */
  @NonNull
  public static ToPictureInPictureLivePlayer toPictureInPictureLivePlayer() {
    return new ToPictureInPictureLivePlayer();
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
  public static HomeNavGraphDirections.ToReminderFragment toReminderFragment(String programId) {
    return HomeNavGraphDirections.toReminderFragment(programId);
  }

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

  public static class ToPictureInPictureLivePlayer implements NavDirections {
    /**
     * Holds only the keys a setter has put; nothing fills defaults, so a key stays absent until
     * its setter runs.
     */
    private final HashMap arguments = new HashMap();

    private ToPictureInPictureLivePlayer() {
    }

    /**
     * Returns this so calls chain, as in
     * toPictureInPictureLivePlayer().setChannelId(id).setProgramId(p); a second call replaces the
     * earlier value.
     */
    @NonNull
    public ToPictureInPictureLivePlayer setChannelId(String channelId) {
      this.arguments.put("channelId", channelId);
      return this;
    }

    @NonNull
    public ToPictureInPictureLivePlayer setProgramId(String programId) {
      this.arguments.put("programId", programId);
      return this;
    }

    /**
     * Both keys are always written, with null for any setter not called.
     * PictureInPictureLivePlayerActivityArgs.fromBundle reads the same two string keys, so it gets
     * back the values set here.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("channelId")) {
        String channelId = (String) arguments.get("channelId");
        __result.putString("channelId", channelId);
      } else {
        __result.putString("channelId", null);
      }
      if (arguments.containsKey("programId")) {
        String programId = (String) arguments.get("programId");
        __result.putString("programId", programId);
      } else {
        __result.putString("programId", null);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public String getChannelId() {
      return (String) arguments.get("channelId");
    }

    @SuppressWarnings("unchecked")
    public String getProgramId() {
      return (String) arguments.get("programId");
    }

    /**
     * The action ID is fixed for this class and takes part in equals, hashCode and toString.
     */
    @Override
    public int getActionId() {
      return R.id.to_pictureInPictureLivePlayer;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToPictureInPictureLivePlayer that = (ToPictureInPictureLivePlayer) object;
      // Key presence is checked before the value, so an object whose setter stored null differs
      // from one never set, although getArguments gives both the same Bundle.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Starting from 1 with both values null, the first two steps give 961 and the last gives 31
      // * 961 + actionId, that is 29791 + actionId.
      int result = 1;
      result = 31 * result + (getChannelId() != null ? getChannelId().hashCode() : 0);
      result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ToPictureInPictureLivePlayer(actionId=" + getActionId() + "){"
          + "channelId=" + getChannelId()
          + ", programId=" + getProgramId()
          + "}";
    }
  }
}

/*
 * Builds navigation requests for leaving PGPFragment. Its own action,
 * ActionPgpFragmentToPgpPlayerFragment, carries one required VodRowData argument set at
 * construction. It writes that value into a Bundle as Parcelable or Serializable, depending on
 * which interface VodRowData implements. Every other static method forwards to
 * HomeNavGraphDirections unchanged, giving this screen the shared global actions.
 */
package co.quarevio.spectartv.ui.pgp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;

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
import co.quarevio.spectartv.data.model.VodRowData;

import java.io.Serializable;
import java.util.HashMap;

public class PGPFragmentDirections {
  /**
   * Private so the class serves only as a holder of static factories.
   */
  private PGPFragmentDirections() {
  }

  @NonNull
  public static ActionPgpFragmentToPgpPlayerFragment actionPgpFragmentToPgpPlayerFragment(
      @NonNull VodRowData vodRowData) {
    // The argument is required, so it goes through the constructor rather than a setter and the
    // action always carries vodRowData.
    return new ActionPgpFragmentToPgpPlayerFragment(vodRowData);
  }

  /**
   * From here on each method only returns what the same-named HomeNavGraphDirections method
   * returns, passing any arguments through unchanged.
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
   * Navigation request whose single argument sits in a map read by getArguments, the getter,
   * equals, hashCode and toString.
   */
  public static class ActionPgpFragmentToPgpPlayerFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Private so instances are created only through actionPgpFragmentToPgpPlayerFragment, which
     * forces a VodRowData to be supplied.
     */
    private ActionPgpFragmentToPgpPlayerFragment(@NonNull VodRowData vodRowData) {
      this.arguments.put("vodRowData", vodRowData);
    }

    @NonNull
    public ActionPgpFragmentToPgpPlayerFragment setVodRowData(@NonNull VodRowData vodRowData) {
      // Replaces the value given at construction and returns this for chaining.
      this.arguments.put("vodRowData", vodRowData);

      return this;
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The constructor always puts this key, so this branch always runs.
      if (this.arguments.containsKey("vodRowData")) {
        VodRowData vodRowData = (VodRowData) this.arguments.get("vodRowData");
        // The interface test is on the declared class, not on the object; a null value also takes
        // this branch, so putParcelable stores a null entry under the key instead of failing.
        if (Parcelable.class.isAssignableFrom(VodRowData.class) || vodRowData == null) {
          __outBundle.putParcelable("vodRowData", (Parcelable) Parcelable.class.cast(vodRowData));
        } else if (Serializable.class.isAssignableFrom(VodRowData.class)) {
          __outBundle.putSerializable("vodRowData", (Serializable) Serializable.class.cast(vodRowData));
        } else {
          // Thrown when VodRowData implements neither interface, since a Bundle then has no way to
          // hold it.
          throw new UnsupportedOperationException(VodRowData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public VodRowData getVodRowData() {
      // Cast from the raw map; returns whatever object the constructor or setter last stored.
      return (VodRowData) arguments.get("vodRowData");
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
      ActionPgpFragmentToPgpPlayerFragment that = (ActionPgpFragmentToPgpPlayerFragment) object;
      // For this class the key is always present, so the value comparison below is what decides
      // equality.
      if (arguments.containsKey("vodRowData") != that.arguments.containsKey("vodRowData")) {
        return false;
      }
      if (getVodRowData() != null ? !getVodRowData().equals(that.getVodRowData()) : that.getVodRowData() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For a null vodRowData this gives 31*1+0 = 31, and the next line gives 31*31 plus the
      // action id, which is 961 plus the action id.
      result = 31 * result + (getVodRowData() != null ? getVodRowData().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPgpFragmentToPgpPlayerFragment(actionId=" + getActionId() + "){"
          + "vodRowData=" + getVodRowData()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of action_pgpFragment_to_pgpPlayerFragment, which equals and hashCode also
      // fold in.
      return R.id.action_pgpFragment_to_pgpPlayerFragment;
    }
  }
}

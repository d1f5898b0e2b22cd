/*
 * Holds the two optional string arguments of the picture-in-picture live player, channelId and
 * programId, and moves them between an Android Bundle and a name-keyed map. fromBundle and the
 * Builder fill the map, the getters read it, and toBundle writes it back, so a Bundle read by
 * fromBundle and written by toBundle keeps both values. Each key is a plain string literal
 * repeated in every method, so renaming one means changing all its uses together.
 */
package co.quarevio.spectartv.ui.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PictureInPictureLivePlayerActivityArgs implements NavArgs {
  /**
   * A key can be present with a null value, and equals treats that differently from an absent key.
   */
  private final HashMap arguments = new HashMap();

  private PictureInPictureLivePlayerActivityArgs() {
  }

  /**
   * putAll copies the entries, so later changes to the Builder's map do not reach this instance.
   */
  private PictureInPictureLivePlayerActivityArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Sets the class loader before any read, then copies each argument; a missing key is stored as
   * null, so every instance made here holds both keys. A null bundle throws NullPointerException
   * at the first call.
   */
  @SuppressWarnings("unchecked")
  public static PictureInPictureLivePlayerActivityArgs fromBundle(Bundle bundle) {
    PictureInPictureLivePlayerActivityArgs __result = new PictureInPictureLivePlayerActivityArgs();
    bundle.setClassLoader(PictureInPictureLivePlayerActivityArgs.class.getClassLoader());
    if (bundle.containsKey("channelId")) {
      String channelId;
      channelId = bundle.getString("channelId");
      __result.arguments.put("channelId", channelId);
    } else {
      __result.arguments.put("channelId", null);
    }
    if (bundle.containsKey("programId")) {
      String programId;
      programId = bundle.getString("programId");
      __result.arguments.put("programId", programId);
    } else {
      __result.arguments.put("programId", null);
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

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    // Writes both keys in every case, putting null for one never set, so the receiver sees the key
    // even when it has no value.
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

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    PictureInPictureLivePlayerActivityArgs that = (PictureInPictureLivePlayerActivityArgs) object;
    // Presence of each key is compared before its value, so an instance holding channelId as null
    // differs from one built without it.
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
    return true;
  }

  @Override
  public int hashCode() {
    // Multiplies by 31 per field and uses 0 for null; with both values null the result is 31 * (31
    // * 1 + 0) + 0 = 961.
    int result = 1;
    result = 31 * result + (getChannelId() != null ? getChannelId().hashCode() : 0);
    result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PictureInPictureLivePlayerActivityArgs{"
        + "channelId=" + getChannelId()
        + ", programId=" + getProgramId()
        + "}";
  }

  /**
   * Assembles arguments step by step; build copies the current map, so one Builder can produce
   * several independent instances.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(PictureInPictureLivePlayerActivityArgs original) {
      // Starts from a copy of another instance's entries, so setters change only this Builder.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public PictureInPictureLivePlayerActivityArgs build() {
      PictureInPictureLivePlayerActivityArgs result = new PictureInPictureLivePlayerActivityArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setChannelId(String channelId) {
      this.arguments.put("channelId", channelId);
      return this;
    }

    @NonNull
    public Builder setProgramId(String programId) {
      this.arguments.put("programId", programId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public String getChannelId() {
      return (String) arguments.get("channelId");
    }

    @SuppressWarnings("unchecked")
    public String getProgramId() {
      return (String) arguments.get("programId");
    }
  }
}

/*
 * Carries the live TV screen's arguments: four optional strings (channelId, programId,
 * epgStartTime, epgProgramOffset) and the boolean isFromPIP. fromBundle reads them from a Bundle
 * into a name-keyed map, the getters read that map, and toBundle writes a Bundle back with every
 * key present. The Builder fills a separate map that build copies into a new instance, so defaults
 * depend on the route: fromBundle stores null or false for a missing key, while a built instance
 * holds only the keys its setters put. The start time and offset stay text; nothing here parses or
 * checks their format.
 */
package co.quarevio.spectartv.ui.live;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LiveTvFragmentArgs implements NavArgs {
  /**
   * Values are String or Boolean, the boolean boxed by put; the getters cast back to these types.
   */
  private final HashMap arguments = new HashMap();

  private LiveTvFragmentArgs() {
  }

  private LiveTvFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Reads each key only when present, so a missing string becomes null and a missing isFromPIP
   * becomes false; afterwards all five keys are in the map. A null bundle throws
   * NullPointerException at setClassLoader.
   */
  @SuppressWarnings("unchecked")
  public static LiveTvFragmentArgs fromBundle(Bundle bundle) {
    LiveTvFragmentArgs __result = new LiveTvFragmentArgs();
    bundle.setClassLoader(LiveTvFragmentArgs.class.getClassLoader());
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
    if (bundle.containsKey("epgStartTime")) {
      String epgStartTime;
      epgStartTime = bundle.getString("epgStartTime");
      __result.arguments.put("epgStartTime", epgStartTime);
    } else {
      __result.arguments.put("epgStartTime", null);
    }
    if (bundle.containsKey("epgProgramOffset")) {
      String epgProgramOffset;
      epgProgramOffset = bundle.getString("epgProgramOffset");
      __result.arguments.put("epgProgramOffset", epgProgramOffset);
    } else {
      __result.arguments.put("epgProgramOffset", null);
    }
    if (bundle.containsKey("isFromPIP")) {
      boolean isFromPIP;
      isFromPIP = bundle.getBoolean("isFromPIP");
      __result.arguments.put("isFromPIP", isFromPIP);
    } else {
      __result.arguments.put("isFromPIP", false);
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
  public String getEpgStartTime() {
    return (String) arguments.get("epgStartTime");
  }

  @SuppressWarnings("unchecked")
  public String getEpgProgramOffset() {
    return (String) arguments.get("epgProgramOffset");
  }

  /**
   * Instances from fromBundle always hold the key. One built without setIsFromPIP reads false,
   * the same default that fromBundle uses.
   */
  @SuppressWarnings("unchecked")
  public boolean getIsFromPIP() {
    return arguments.containsKey("isFromPIP") && (boolean) arguments.get("isFromPIP");
  }

  /**
   * Every key is written, with null for an unset string and false for an unset isFromPIP, so
   * passing the result to fromBundle yields an instance that holds all five keys.
   */
  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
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
      // Each path in this file that stores isFromPIP puts a boolean, so the cast unboxes a
      // Boolean.
      boolean isFromPIP = (boolean) arguments.get("isFromPIP");
      __result.putBoolean("isFromPIP", isFromPIP);
    } else {
      __result.putBoolean("isFromPIP", false);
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
    // Each field compares key presence and then value. Example: a built instance with only
    // channelId "5" is not equal to fromBundle of its own toBundle output, because that one also
    // holds programId and the other keys.
    LiveTvFragmentArgs that = (LiveTvFragmentArgs) object;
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
    // getIsFromPIP turns absence into false, so this test alone cannot tell a missing key from a
    // stored false; the presence check above does that.
    if (getIsFromPIP() != that.getIsFromPIP()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Combines five fields with factor 31, counting null and false as 0; with everything unset the
    // result is 31^5 = 28629151. Key presence is not hashed, so instances that differ only in
    // presence share a hash, which the equals and hashCode contract allows.
    int result = 1;
    result = 31 * result + (getChannelId() != null ? getChannelId().hashCode() : 0);
    result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
    result = 31 * result + (getEpgStartTime() != null ? getEpgStartTime().hashCode() : 0);
    result = 31 * result + (getEpgProgramOffset() != null ? getEpgProgramOffset().hashCode() : 0);
    result = 31 * result + (getIsFromPIP() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LiveTvFragmentArgs{"
        + "channelId=" + getChannelId()
        + ", programId=" + getProgramId()
        + ", epgStartTime=" + getEpgStartTime()
        + ", epgProgramOffset=" + getEpgProgramOffset()
        + ", isFromPIP=" + getIsFromPIP()
        + "}";
  }

  /**
   * Starts empty or from a copy of an existing instance; each setter overwrites one key and
   * returns this for chaining.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(LiveTvFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * The private constructor copies this map, so later setter calls do not change instances
     * already built.
     */
    @SuppressWarnings("unchecked")
    public LiveTvFragmentArgs build() {
      LiveTvFragmentArgs result = new LiveTvFragmentArgs(arguments);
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

    @NonNull
    public Builder setEpgStartTime(String epgStartTime) {
      this.arguments.put("epgStartTime", epgStartTime);
      return this;
    }

    @NonNull
    public Builder setEpgProgramOffset(String epgProgramOffset) {
      this.arguments.put("epgProgramOffset", epgProgramOffset);
      return this;
    }

    /**
     * Calling this with false still adds the key, so the built instance is not equal to one that
     * never set it.
     */
    @NonNull
    public Builder setIsFromPIP(boolean isFromPIP) {
      this.arguments.put("isFromPIP", isFromPIP);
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

    @SuppressWarnings("unchecked")
    public String getEpgStartTime() {
      return (String) arguments.get("epgStartTime");
    }

    @SuppressWarnings("unchecked")
    public String getEpgProgramOffset() {
      return (String) arguments.get("epgProgramOffset");
    }

    /**
     * The Builder starts empty, so this reads false before setIsFromPIP.
     */
    @SuppressWarnings("unchecked")
    public boolean getIsFromPIP() {
      return arguments.containsKey("isFromPIP") && (boolean) arguments.get("isFromPIP");
    }
  }
}

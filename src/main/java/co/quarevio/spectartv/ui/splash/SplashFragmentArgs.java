/*
 * Holds the seven optional string arguments of the splash screen: callback URL, channel, VOD,
 * programme and catalog ids, plus a notification title and message. Values live in a raw
 * key-to-value map. fromBundle fills the map from an incoming Bundle, toBundle writes it back out,
 * and the nested Builder lets callers assemble or copy an instance through chained setters. The
 * equals method compares which keys are present as well as their values. As a result, two
 * instances whose getters all return null can still be unequal when one of them came from
 * fromBundle and the other from an empty Builder.
 */
package co.quarevio.spectartv.ui.splash;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SplashFragmentArgs implements NavArgs {
  @SuppressWarnings("unchecked")
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private SplashFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SplashFragmentArgs(@NonNull HashMap argumentsMap) {
    // Copies the given map instead of keeping it, so a Builder that keeps calling setters after
    // build() does not change instances it already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SplashFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // Starts from an empty map. Each of the seven keys is then put exactly once, so every key is
    // present in the result even when the bundle lacks it.
    SplashFragmentArgs __result = new SplashFragmentArgs();
    // The class loader is set on the bundle before any value is read from it.
    bundle.setClassLoader(SplashFragmentArgs.class.getClassLoader());
    // A key that is present is copied as its string value. This keeps an explicit null from the
    // sender as null.
    if (bundle.containsKey("callBackUrl")) {
      String callBackUrl;
      callBackUrl = bundle.getString("callBackUrl");
      __result.arguments.put("callBackUrl", callBackUrl);
    } else {
      // A missing key is stored as present with a null value. This matters in equals, where key
      // presence is compared before the values.
      __result.arguments.put("callBackUrl", null);
    }
    if (bundle.containsKey("channelId")) {
      String channelId;
      channelId = bundle.getString("channelId");
      __result.arguments.put("channelId", channelId);
    } else {
      __result.arguments.put("channelId", null);
    }
    if (bundle.containsKey("vodId")) {
      String vodId;
      vodId = bundle.getString("vodId");
      __result.arguments.put("vodId", vodId);
    } else {
      __result.arguments.put("vodId", null);
    }
    if (bundle.containsKey("programId")) {
      String programId;
      programId = bundle.getString("programId");
      __result.arguments.put("programId", programId);
    } else {
      __result.arguments.put("programId", null);
    }
    if (bundle.containsKey("catalogId")) {
      String catalogId;
      catalogId = bundle.getString("catalogId");
      __result.arguments.put("catalogId", catalogId);
    } else {
      __result.arguments.put("catalogId", null);
    }
    if (bundle.containsKey("notificationTitle")) {
      String notificationTitle;
      notificationTitle = bundle.getString("notificationTitle");
      __result.arguments.put("notificationTitle", notificationTitle);
    } else {
      __result.arguments.put("notificationTitle", null);
    }
    if (bundle.containsKey("notificationMessage")) {
      String notificationMessage;
      notificationMessage = bundle.getString("notificationMessage");
      __result.arguments.put("notificationMessage", notificationMessage);
    } else {
      __result.arguments.put("notificationMessage", null);
    }
    return __result;
  }

  @SuppressWarnings({"unchecked","GrazieInspection"})
  @Nullable
  public String getCallBackUrl() {
    // Returns null both when the key was never set and when it was set to null. Callers cannot
    // tell these two cases apart through the getter.
    return (String) arguments.get("callBackUrl");
  }

  @SuppressWarnings({"unchecked","GrazieInspection"})
  @Nullable
  public String getChannelId() {
    return (String) arguments.get("channelId");
  }

  @SuppressWarnings({"unchecked","GrazieInspection"})
  @Nullable
  public String getVodId() {
    return (String) arguments.get("vodId");
  }

  @SuppressWarnings({"unchecked","GrazieInspection"})
  @Nullable
  public String getProgramId() {
    return (String) arguments.get("programId");
  }

  @SuppressWarnings({"unchecked","GrazieInspection"})
  @Nullable
  public String getCatalogId() {
    return (String) arguments.get("catalogId");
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

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Every one of the seven keys is always written, with null for keys missing from the map. A
    // later fromBundle on this bundle therefore yields an instance in which all seven keys are
    // present.
    Bundle __result = new Bundle();
    if (arguments.containsKey("callBackUrl")) {
      String callBackUrl = (String) arguments.get("callBackUrl");
      __result.putString("callBackUrl", callBackUrl);
    } else {
      // Writes an explicit null instead of skipping the key, so the receiving bundle always
      // contains the key.
      __result.putString("callBackUrl", null);
    }
    if (arguments.containsKey("channelId")) {
      String channelId = (String) arguments.get("channelId");
      __result.putString("channelId", channelId);
    } else {
      __result.putString("channelId", null);
    }
    if (arguments.containsKey("vodId")) {
      String vodId = (String) arguments.get("vodId");
      __result.putString("vodId", vodId);
    } else {
      __result.putString("vodId", null);
    }
    if (arguments.containsKey("programId")) {
      String programId = (String) arguments.get("programId");
      __result.putString("programId", programId);
    } else {
      __result.putString("programId", null);
    }
    if (arguments.containsKey("catalogId")) {
      String catalogId = (String) arguments.get("catalogId");
      __result.putString("catalogId", catalogId);
    } else {
      __result.putString("catalogId", null);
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

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    // Each field is checked in two steps: first whether both maps contain the key, then whether
    // the values are equal in a null-safe way. For example, an empty-Builder instance and a
    // fromBundle instance from an empty bundle both return null for callBackUrl, but they differ
    // at the first presence check.
    SplashFragmentArgs that = (SplashFragmentArgs) object;
    if (arguments.containsKey("callBackUrl") != that.arguments.containsKey("callBackUrl")) {
      return false;
    }
    // When this side is null the other side must also be null; otherwise String.equals decides the
    // match.
    if (getCallBackUrl() != null ? !getCallBackUrl().equals(that.getCallBackUrl()) : that.getCallBackUrl() != null) {
      return false;
    }
    if (arguments.containsKey("channelId") != that.arguments.containsKey("channelId")) {
      return false;
    }
    if (getChannelId() != null ? !getChannelId().equals(that.getChannelId()) : that.getChannelId() != null) {
      return false;
    }
    if (arguments.containsKey("vodId") != that.arguments.containsKey("vodId")) {
      return false;
    }
    if (getVodId() != null ? !getVodId().equals(that.getVodId()) : that.getVodId() != null) {
      return false;
    }
    if (arguments.containsKey("programId") != that.arguments.containsKey("programId")) {
      return false;
    }
    if (getProgramId() != null ? !getProgramId().equals(that.getProgramId()) : that.getProgramId() != null) {
      return false;
    }
    if (arguments.containsKey("catalogId") != that.arguments.containsKey("catalogId")) {
      return false;
    }
    if (getCatalogId() != null ? !getCatalogId().equals(that.getCatalogId()) : that.getCatalogId() != null) {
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
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the seven values in declaration order with the usual multiply-by-31 scheme, using 0
    // for null, and ignores which keys are present. Objects that equals treats as equal therefore
    // always hash alike. With all seven values null the result is 31^7, which wraps in int
    // arithmetic to 1742810335.
    int result = 1;
    result = 31 * result + (getCallBackUrl() != null ? getCallBackUrl().hashCode() : 0);
    result = 31 * result + (getChannelId() != null ? getChannelId().hashCode() : 0);
    result = 31 * result + (getVodId() != null ? getVodId().hashCode() : 0);
    result = 31 * result + (getProgramId() != null ? getProgramId().hashCode() : 0);
    result = 31 * result + (getCatalogId() != null ? getCatalogId().hashCode() : 0);
    result = 31 * result + (getNotificationTitle() != null ? getNotificationTitle().hashCode() : 0);
    result = 31 * result + (getNotificationMessage() != null ? getNotificationMessage().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists every field through its getter, so an unset or null value prints as the text null.
    return "SplashFragmentArgs{"
        + "callBackUrl=" + getCallBackUrl()
        + ", channelId=" + getChannelId()
        + ", vodId=" + getVodId()
        + ", programId=" + getProgramId()
        + ", catalogId=" + getCatalogId()
        + ", notificationTitle=" + getNotificationTitle()
        + ", notificationMessage=" + getNotificationMessage()
        + "}";
  }

  /**
   * Builds SplashFragmentArgs in a mutable way. It holds its own map, and keys become present only
   * once a setter is called.
   */
  public static class Builder {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(SplashFragmentArgs original) {
      // Copies the original's map, so editing the builder leaves the original untouched. This copy
      // also keeps the original's key presence.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    public SplashFragmentArgs build() {
      // The private constructor copies the map, so the same builder can be changed and built again
      // to produce independent instances.
      SplashFragmentArgs result = new SplashFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCallBackUrl(@Nullable String callBackUrl) {
      // Passing null still marks the key as present, which equals treats differently from a key
      // that was never set.
      this.arguments.put("callBackUrl", callBackUrl);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setChannelId(@Nullable String channelId) {
      this.arguments.put("channelId", channelId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setVodId(@Nullable String vodId) {
      this.arguments.put("vodId", vodId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setProgramId(@Nullable String programId) {
      this.arguments.put("programId", programId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCatalogId(@Nullable String catalogId) {
      this.arguments.put("catalogId", catalogId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setNotificationTitle(@Nullable String notificationTitle) {
      this.arguments.put("notificationTitle", notificationTitle);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setNotificationMessage(@Nullable String notificationMessage) {
      this.arguments.put("notificationMessage", notificationMessage);
      return this;
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getCallBackUrl() {
      // Like the outer getters, this returns null both for an unset key and for a key explicitly
      // set to null.
      return (String) arguments.get("callBackUrl");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getChannelId() {
      return (String) arguments.get("channelId");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getVodId() {
      return (String) arguments.get("vodId");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getProgramId() {
      return (String) arguments.get("programId");
    }

    @SuppressWarnings({"unchecked","GrazieInspection"})
    @Nullable
    public String getCatalogId() {
      return (String) arguments.get("catalogId");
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
  }
}

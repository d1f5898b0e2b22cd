/*
 * Holds the four string arguments of the VOD screen in one untyped map keyed by argument name.
 * fromBundle reads them from a Bundle, toBundle writes them back, and the Builder assembles them
 * by hand. equals, hashCode and toString all read through the getters, so they see the same map. A
 * key can be present with a null value or absent altogether, and equals treats those two cases as
 * different.
 */
package co.quarevio.spectartv.ui.vod;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class VodFragmentArgs implements NavArgs {
  /**
   * Keys are the argument names and values are Strings or null. The raw HashMap is why the methods
   * below suppress unchecked warnings.
   */
  private final HashMap arguments = new HashMap();

  private VodFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private VodFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static VodFragmentArgs fromBundle(@NonNull Bundle bundle) {
    VodFragmentArgs __result = new VodFragmentArgs();
    // Sets the class loader before any value is read, so that bundle contents can be unmarshalled
    // with this app's classes.
    bundle.setClassLoader(VodFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("categoryId")) {
      String categoryId;
      categoryId = bundle.getString("categoryId");
      __result.arguments.put("categoryId", categoryId);
    } else {
      // An absent key is stored as an explicit null rather than left out, which keeps key presence
      // consistent with what equals compares.
      __result.arguments.put("categoryId", null);
    }
    if (bundle.containsKey("vodId")) {
      String vodId;
      vodId = bundle.getString("vodId");
      __result.arguments.put("vodId", vodId);
    } else {
      __result.arguments.put("vodId", null);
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

  @SuppressWarnings("unchecked")
  @NonNull
  public String getCategoryId() {
    return (String) arguments.get("categoryId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getVodId() {
    return (String) arguments.get("vodId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getNotificationTitle() {
    return (String) arguments.get("notificationTitle");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getNotificationMessage() {
    return (String) arguments.get("notificationMessage");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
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

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    VodFragmentArgs that = (VodFragmentArgs) object;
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
    return getNotificationMessage() != null ? getNotificationMessage().equals(that.getNotificationMessage()) : that.getNotificationMessage() == null;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getCategoryId() != null ? getCategoryId().hashCode() : 0);
    result = 31 * result + (getVodId() != null ? getVodId().hashCode() : 0);
    result = 31 * result + (getNotificationTitle() != null ? getNotificationTitle().hashCode() : 0);
    result = 31 * result + (getNotificationMessage() != null ? getNotificationMessage().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "VodFragmentArgs{"
        + "categoryId=" + getCategoryId()
        + ", vodId=" + getVodId()
        + ", notificationTitle=" + getNotificationTitle()
        + ", notificationMessage=" + getNotificationMessage()
        + "}";
  }

  /**
   * Builds an instance field by field. Each setter mutates this builder and returns it, so calls
   * can be chained.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(VodFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public VodFragmentArgs build() {
      VodFragmentArgs result = new VodFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCategoryId(@NonNull String categoryId) {
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setVodId(@NonNull String vodId) {
      this.arguments.put("vodId", vodId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setNotificationTitle(@NonNull String notificationTitle) {
      this.arguments.put("notificationTitle", notificationTitle);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setNotificationMessage(@NonNull String notificationMessage) {
      this.arguments.put("notificationMessage", notificationMessage);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCategoryId() {
      return (String) arguments.get("categoryId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getVodId() {
      return (String) arguments.get("vodId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getNotificationTitle() {
      return (String) arguments.get("notificationTitle");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getNotificationMessage() {
      return (String) arguments.get("notificationMessage");
    }
  }
}

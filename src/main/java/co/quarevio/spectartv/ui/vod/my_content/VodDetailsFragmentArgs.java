/*
 * Carries the VOD details screen's arguments: a VodRowItem object plus two strings, held in one
 * untyped map keyed by argument name. fromBundle and toBundle move them to and from a Bundle. The
 * object argument goes through runtime checks of whether VodRowItem is Parcelable or Serializable.
 * The Builder fills the same map by hand, and equals, hashCode and toString all read through the
 * getters.
 */
package co.quarevio.spectartv.ui.vod.my_content;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import co.quarevio.spectartv.data.model.VodRowItem;

import java.io.Serializable;
import java.util.HashMap;

public class VodDetailsFragmentArgs implements NavArgs {
  /**
   * Values are a VodRowItem under "vodRowData" and Strings or null under the other two keys.
   */
  private final HashMap arguments = new HashMap();

  private VodDetailsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private VodDetailsFragmentArgs(HashMap argumentsMap) {
    // Used only by Builder.build(); putAll copies the entries into this instance's own map.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static VodDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    VodDetailsFragmentArgs __result = new VodDetailsFragmentArgs();
    // Set before the read so that a Parcelable or Serializable VodRowItem can be rebuilt with this
    // app's classes.
    bundle.setClassLoader(VodDetailsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("vodRowData")) {
      // A runtime check on the class itself. If VodRowItem is neither Parcelable nor Serializable,
      // this throws UnsupportedOperationException, but only when the key is present. The cast
      // after it throws ClassCastException if the stored value is of another type.
      if (Parcelable.class.isAssignableFrom(VodRowItem.class) || Serializable.class.isAssignableFrom(VodRowItem.class)) {
        VodRowItem vodRowData = (VodRowItem) bundle.get("vodRowData");
        __result.arguments.put("vodRowData", vodRowData);
      } else {
        throw new UnsupportedOperationException(VodRowItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.arguments.put("vodRowData", null);
    }
    if (bundle.containsKey("vodId")) {
      String vodId;
      vodId = bundle.getString("vodId");
      __result.arguments.put("vodId", vodId);
    } else {
      __result.arguments.put("vodId", null);
    }
    if (bundle.containsKey("listingId")) {
      String listingId;
      listingId = bundle.getString("listingId");
      __result.arguments.put("listingId", listingId);
    } else {
      __result.arguments.put("listingId", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public VodRowItem getVodRowData() {
    // Returns null when the key is absent or holds null; @NonNull is not enforced.
    return (VodRowItem) arguments.get("vodRowData");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getVodId() {
    return (String) arguments.get("vodId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getListingId() {
    return (String) arguments.get("listingId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("vodRowData")) {
      VodRowItem vodRowData = (VodRowItem) arguments.get("vodRowData");
      // A null value takes the Parcelable branch even when VodRowItem is only Serializable, since
      // Class.cast(null) returns null and needs no type check.
      if (Parcelable.class.isAssignableFrom(VodRowItem.class) || vodRowData == null) {
        __result.putParcelable("vodRowData", (Parcelable) Parcelable.class.cast(vodRowData));
      } else if (Serializable.class.isAssignableFrom(VodRowItem.class)) {
        __result.putSerializable("vodRowData", (Serializable) Serializable.class.cast(vodRowData));
      } else {
        throw new UnsupportedOperationException(VodRowItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // An absent object key still produces the key in the bundle, with a null value.
      __result.putSerializable("vodRowData", null);
    }
    if (arguments.containsKey("vodId")) {
      String vodId = (String) arguments.get("vodId");
      __result.putString("vodId", vodId);
    } else {
      __result.putString("vodId", null);
    }
    if (arguments.containsKey("listingId")) {
      String listingId = (String) arguments.get("listingId");
      __result.putString("listingId", listingId);
    } else {
      __result.putString("listingId", null);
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
    VodDetailsFragmentArgs that = (VodDetailsFragmentArgs) object;
    if (arguments.containsKey("vodRowData") != that.arguments.containsKey("vodRowData")) {
      return false;
    }
    if (getVodRowData() != null ? !getVodRowData().equals(that.getVodRowData()) : that.getVodRowData() != null) {
      return false;
    }
    if (arguments.containsKey("vodId") != that.arguments.containsKey("vodId")) {
      return false;
    }
    if (getVodId() != null ? !getVodId().equals(that.getVodId()) : that.getVodId() != null) {
      return false;
    }
    if (arguments.containsKey("listingId") != that.arguments.containsKey("listingId")) {
      return false;
    }
    return getListingId() != null ? getListingId().equals(that.getListingId()) : that.getListingId() == null;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getVodRowData() != null ? getVodRowData().hashCode() : 0);
    result = 31 * result + (getVodId() != null ? getVodId().hashCode() : 0);
    result = 31 * result + (getListingId() != null ? getListingId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "VodDetailsFragmentArgs{"
        + "vodRowData=" + getVodRowData()
        + ", vodId=" + getVodId()
        + ", listingId=" + getListingId()
        + "}";
  }

  /**
   * Setters mutate this builder and return it, so calls can be chained before build().
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(VodDetailsFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public VodDetailsFragmentArgs build() {
      VodDetailsFragmentArgs result = new VodDetailsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setVodRowData(@NonNull VodRowItem vodRowData) {
      this.arguments.put("vodRowData", vodRowData);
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
    public Builder setListingId(@NonNull String listingId) {
      this.arguments.put("listingId", listingId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public VodRowItem getVodRowData() {
      return (VodRowItem) arguments.get("vodRowData");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getVodId() {
      return (String) arguments.get("vodId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getListingId() {
      return (String) arguments.get("listingId");
    }
  }
}

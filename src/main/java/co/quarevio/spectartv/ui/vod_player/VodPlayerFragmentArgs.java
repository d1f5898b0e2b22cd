/*
 * Holds the optional navigation arguments for the video-on-demand player screen in one untyped map
 * keyed by argument name, and converts them to and from an Android Bundle. fromBundle reads each
 * of the five keys and stores null or false when a key is absent, so a parsed instance always has
 * all five entries. The Builder fills the map only for the setters that are called. Getters,
 * equals, hashCode and toString all read the same map, and toBundle writes every key back, using
 * null or false for missing ones.
 */
package co.quarevio.spectartv.ui.vod_player;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import co.quarevio.spectartv.data.model.VideoData;
import co.quarevio.spectartv.data.model.VodRowItem;
import co.quarevio.spectartv.data.model.VodTvShowItem;

import java.io.Serializable;
import java.util.HashMap;

public class VodPlayerFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value; equals compares whether each key is present as well as
   * its value, so a key stored as null is not the same as an absent key.
   */
  @SuppressWarnings("unchecked")
  private final HashMap arguments = new HashMap();

  /**
   * Used only by fromBundle, which fills the map itself.
   */
  private VodPlayerFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private VodPlayerFragmentArgs(HashMap argumentsMap) {
    // Copies the builder's entries into this instance's own map, so later setter calls on the
    // builder do not change an instance that was already built; the value objects themselves are
    // shared.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static VodPlayerFragmentArgs fromBundle(@NonNull Bundle bundle) {
    VodPlayerFragmentArgs __result = new VodPlayerFragmentArgs();
    // Lets the Bundle find the app's model classes when bundle.get unparcels them; without the app
    // class loader, rebuilding custom Parcelable objects can fail with a class-not-found error.
    bundle.setClassLoader(VodPlayerFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("vodRowData")) {
      // The check is on the declared class, not on the stored value: it throws only if VodRowItem
      // implements neither interface, and a value of some other type would instead fail at the
      // cast below.
      if (Parcelable.class.isAssignableFrom(VodRowItem.class) || Serializable.class.isAssignableFrom(VodRowItem.class)) {
        VodRowItem vodRowData = (VodRowItem) bundle.get("vodRowData");
        __result.arguments.put("vodRowData", vodRowData);
      } else {
        throw new UnsupportedOperationException(VodRowItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // An absent key is stored as an explicit null, so the getter returns null and equals still
      // counts the key as present.
      __result.arguments.put("vodRowData", null);
    }
    if (bundle.containsKey("vodTvShowRowData")) {
      if (Parcelable.class.isAssignableFrom(VodTvShowItem.class) || Serializable.class.isAssignableFrom(VodTvShowItem.class)) {
        VodTvShowItem vodTvShowRowData = (VodTvShowItem) bundle.get("vodTvShowRowData");
        __result.arguments.put("vodTvShowRowData", vodTvShowRowData);
      } else {
        throw new UnsupportedOperationException(VodTvShowItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.arguments.put("vodTvShowRowData", null);
    }
    if (bundle.containsKey("vodVideoData")) {
      if (Parcelable.class.isAssignableFrom(VideoData.class) || Serializable.class.isAssignableFrom(VideoData.class)) {
        VideoData vodVideoData = (VideoData) bundle.get("vodVideoData");
        __result.arguments.put("vodVideoData", vodVideoData);
      } else {
        throw new UnsupportedOperationException(VideoData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.arguments.put("vodVideoData", null);
    }
    if (bundle.containsKey("vodId")) {
      String vodId;
      vodId = bundle.getString("vodId");
      __result.arguments.put("vodId", vodId);
    } else {
      __result.arguments.put("vodId", null);
    }
    if (bundle.containsKey("isTrailer")) {
      boolean isTrailer;
      isTrailer = bundle.getBoolean("isTrailer");
      __result.arguments.put("isTrailer", isTrailer);
    } else {
      // A missing isTrailer defaults to false; for example, a bundle holding only vodId "42" gives
      // null for the three model arguments and false for isTrailer.
      __result.arguments.put("isTrailer", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public VodRowItem getVodRowData() {
    // Returns null whether the entry is absent or stored as null; only equals tells the two cases
    // apart.
    return (VodRowItem) arguments.get("vodRowData");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public VodTvShowItem getVodTvShowRowData() {
    return (VodTvShowItem) arguments.get("vodTvShowRowData");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public VideoData getVodVideoData() {
    return (VideoData) arguments.get("vodVideoData");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getVodId() {
    return (String) arguments.get("vodId");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsTrailer() {
    // fromBundle always puts isTrailer in the map, but a Builder only does so after setIsTrailer.
    // A missing value reads as false, the same default that fromBundle and toBundle use.
    Object isTrailer = arguments.get("isTrailer");
    return isTrailer != null && (boolean) isTrailer;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // A null value always goes through putParcelable whatever the declared type. A non-null value
    // uses putParcelable if the class is Parcelable, otherwise putSerializable.
    if (arguments.containsKey("vodRowData")) {
      VodRowItem vodRowData = (VodRowItem) arguments.get("vodRowData");
      if (Parcelable.class.isAssignableFrom(VodRowItem.class) || vodRowData == null) {
        __result.putParcelable("vodRowData", (Parcelable) Parcelable.class.cast(vodRowData));
      } else if (Serializable.class.isAssignableFrom(VodRowItem.class)) {
        __result.putSerializable("vodRowData", (Serializable) Serializable.class.cast(vodRowData));
      } else {
        throw new UnsupportedOperationException(VodRowItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // An absent key is written as an explicit null, so the output bundle always holds all five
      // keys, and fromBundle on it gives a fully populated map.
      __result.putSerializable("vodRowData", null);
    }
    if (arguments.containsKey("vodTvShowRowData")) {
      VodTvShowItem vodTvShowRowData = (VodTvShowItem) arguments.get("vodTvShowRowData");
      if (Parcelable.class.isAssignableFrom(VodTvShowItem.class) || vodTvShowRowData == null) {
        __result.putParcelable("vodTvShowRowData", (Parcelable) Parcelable.class.cast(vodTvShowRowData));
      } else if (Serializable.class.isAssignableFrom(VodTvShowItem.class)) {
        __result.putSerializable("vodTvShowRowData", (Serializable) Serializable.class.cast(vodTvShowRowData));
      } else {
        throw new UnsupportedOperationException(VodTvShowItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.putSerializable("vodTvShowRowData", null);
    }
    if (arguments.containsKey("vodVideoData")) {
      VideoData vodVideoData = (VideoData) arguments.get("vodVideoData");
      if (Parcelable.class.isAssignableFrom(VideoData.class) || vodVideoData == null) {
        __result.putParcelable("vodVideoData", (Parcelable) Parcelable.class.cast(vodVideoData));
      } else if (Serializable.class.isAssignableFrom(VideoData.class)) {
        __result.putSerializable("vodVideoData", (Serializable) Serializable.class.cast(vodVideoData));
      } else {
        throw new UnsupportedOperationException(VideoData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.putSerializable("vodVideoData", null);
    }
    if (arguments.containsKey("vodId")) {
      String vodId = (String) arguments.get("vodId");
      __result.putString("vodId", vodId);
    } else {
      __result.putString("vodId", null);
    }
    if (arguments.containsKey("isTrailer")) {
      // The cast unboxes a Boolean; every shown path that puts this key stores a boolean.
      boolean isTrailer = (boolean) arguments.get("isTrailer");
      __result.putBoolean("isTrailer", isTrailer);
    } else {
      __result.putBoolean("isTrailer", false);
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
    VodPlayerFragmentArgs that = (VodPlayerFragmentArgs) object;
    // Key presence is compared before the value. For example, a Builder with no setters called and
    // fromBundle on an empty Bundle give equal getters, but containsKey("vodRowData") is false for
    // one and true for the other, so equals returns false.
    if (arguments.containsKey("vodRowData") != that.arguments.containsKey("vodRowData")) {
      return false;
    }
    if (getVodRowData() != null ? !getVodRowData().equals(that.getVodRowData()) : that.getVodRowData() != null) {
      return false;
    }
    if (arguments.containsKey("vodTvShowRowData") != that.arguments.containsKey("vodTvShowRowData")) {
      return false;
    }
    if (getVodTvShowRowData() != null ? !getVodTvShowRowData().equals(that.getVodTvShowRowData()) : that.getVodTvShowRowData() != null) {
      return false;
    }
    if (arguments.containsKey("vodVideoData") != that.arguments.containsKey("vodVideoData")) {
      return false;
    }
    if (getVodVideoData() != null ? !getVodVideoData().equals(that.getVodVideoData()) : that.getVodVideoData() != null) {
      return false;
    }
    if (arguments.containsKey("vodId") != that.arguments.containsKey("vodId")) {
      return false;
    }
    if (getVodId() != null ? !getVodId().equals(that.getVodId()) : that.getVodId() != null) {
      return false;
    }
    if (arguments.containsKey("isTrailer") != that.arguments.containsKey("isTrailer")) {
      return false;
    }
    // Compared through getIsTrailer, so an absent entry reads as false here.
    if (getIsTrailer() != that.getIsTrailer()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The hash uses only getter values, not key presence, which keeps equal objects at equal
    // hashes. With every value null or false it goes 1, 31, 961, 29791, 923521, then 31 × 923521 +
    // 0 = 28629151.
    int result = 1;
    result = 31 * result + (getVodRowData() != null ? getVodRowData().hashCode() : 0);
    result = 31 * result + (getVodTvShowRowData() != null ? getVodTvShowRowData().hashCode() : 0);
    result = 31 * result + (getVodVideoData() != null ? getVodVideoData().hashCode() : 0);
    result = 31 * result + (getVodId() != null ? getVodId().hashCode() : 0);
    result = 31 * result + (getIsTrailer() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "VodPlayerFragmentArgs{"
        + "vodRowData=" + getVodRowData()
        + ", vodTvShowRowData=" + getVodTvShowRowData()
        + ", vodVideoData=" + getVodVideoData()
        + ", vodId=" + getVodId()
        + ", isTrailer=" + getIsTrailer()
        + "}";
  }

  /**
   * A mutable map that setters fill and return this for chaining. build copies the map into a new
   * instance, so the same builder can be changed and built again.
   */
  public static class Builder {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    @SuppressWarnings("unchecked")
    public Builder(VodPlayerFragmentArgs original) {
      // Copies key presence too, so a builder made from a fromBundle instance keeps all five keys.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public VodPlayerFragmentArgs build() {
      VodPlayerFragmentArgs result = new VodPlayerFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setVodRowData(@Nullable VodRowItem vodRowData) {
      // Calling a setter with null still makes the key present, which differs in equals from never
      // calling it.
      this.arguments.put("vodRowData", vodRowData);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setVodTvShowRowData(@Nullable VodTvShowItem vodTvShowRowData) {
      this.arguments.put("vodTvShowRowData", vodTvShowRowData);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setVodVideoData(@Nullable VideoData vodVideoData) {
      this.arguments.put("vodVideoData", vodVideoData);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setVodId(@Nullable String vodId) {
      this.arguments.put("vodId", vodId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setIsTrailer(boolean isTrailer) {
      this.arguments.put("isTrailer", isTrailer);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public VodRowItem getVodRowData() {
      return (VodRowItem) arguments.get("vodRowData");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public VodTvShowItem getVodTvShowRowData() {
      return (VodTvShowItem) arguments.get("vodTvShowRowData");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public VideoData getVodVideoData() {
      return (VideoData) arguments.get("vodVideoData");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getVodId() {
      return (String) arguments.get("vodId");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsTrailer() {
      // Reads an absent entry as false, matching the outer class's getIsTrailer.
      return arguments.containsKey("isTrailer") && (boolean) arguments.get("isTrailer");
    }
  }
}

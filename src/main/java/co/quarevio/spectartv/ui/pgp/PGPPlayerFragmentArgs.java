/*
 * Holds the one required VodRowData argument that PGPPlayerFragment receives. fromBundle rejects a
 * Bundle without the vodRowData key, and toBundle picks putParcelable or putSerializable from the
 * interfaces VodRowData implements. The nested Builder needs a value up front, so every built
 * instance has the key.
 */
package co.quarevio.spectartv.ui.pgp;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import co.quarevio.spectartv.data.model.VodRowData;

import java.io.Serializable;
import java.util.HashMap;

public class PGPPlayerFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private PGPPlayerFragmentArgs() {
  }

  private PGPPlayerFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PGPPlayerFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PGPPlayerFragmentArgs __result = new PGPPlayerFragmentArgs();
    // Sets the class loader first so a Parcelable or Serializable VodRowData can be rebuilt from
    // the Bundle.
    bundle.setClassLoader(PGPPlayerFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("vodRowData")) {
      VodRowData vodRowData;
      // Checks the declared class, not the stored value; if VodRowData implements neither
      // interface, reading is refused with an exception.
      if (Parcelable.class.isAssignableFrom(VodRowData.class) || Serializable.class.isAssignableFrom(VodRowData.class)) {
        // bundle.get returns Object, so a value of another type under this key fails the cast with
        // a ClassCastException.
        vodRowData = (VodRowData) bundle.get("vodRowData");
      } else {
        throw new UnsupportedOperationException(VodRowData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      __result.arguments.put("vodRowData", vodRowData);
    } else {
      // The argument is required with no default, so a missing key is rejected instead of being
      // stored as null.
      throw new IllegalArgumentException("Required argument \"vodRowData\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public VodRowData getVodRowData() {
    return (VodRowData) arguments.get("vodRowData");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("vodRowData")) {
      VodRowData vodRowData = (VodRowData) arguments.get("vodRowData");
      // A null value goes through putParcelable whichever interface applies, keeping the key with
      // a null entry.
      if (Parcelable.class.isAssignableFrom(VodRowData.class) || vodRowData == null) {
        __result.putParcelable("vodRowData", (Parcelable) Parcelable.class.cast(vodRowData));
      } else if (Serializable.class.isAssignableFrom(VodRowData.class)) {
        __result.putSerializable("vodRowData", (Serializable) Serializable.class.cast(vodRowData));
      } else {
        throw new UnsupportedOperationException(VodRowData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    PGPPlayerFragmentArgs that = (PGPPlayerFragmentArgs) object;
    // Instances built by fromBundle or Builder always have the key, so only the value comparison
    // can differ.
    if (arguments.containsKey("vodRowData") != that.arguments.containsKey("vodRowData")) {
      return false;
    }
    if (getVodRowData() != null ? !getVodRowData().equals(that.getVodRowData()) : that.getVodRowData() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With a null value the hash is 31; otherwise it is 31 plus the value's own hash code.
    result = 31 * result + (getVodRowData() != null ? getVodRowData().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PGPPlayerFragmentArgs{"
        + "vodRowData=" + getVodRowData()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the map entries of the original, so the builder can change vodRowData without
     * affecting it.
     */
    public Builder(PGPPlayerFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Requires the value at construction, so build never produces args without the key.
     */
    public Builder(@NonNull VodRowData vodRowData) {
      this.arguments.put("vodRowData", vodRowData);
    }

    @NonNull
    public PGPPlayerFragmentArgs build() {
      // The constructor copies the builder's map, so reusing the builder afterwards leaves this
      // instance unchanged.
      PGPPlayerFragmentArgs result = new PGPPlayerFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setVodRowData(@NonNull VodRowData vodRowData) {
      this.arguments.put("vodRowData", vodRowData);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public VodRowData getVodRowData() {
      return (VodRowData) arguments.get("vodRowData");
    }
  }
}

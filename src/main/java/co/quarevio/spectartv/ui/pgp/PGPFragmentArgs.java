/*
 * Holds the arguments a fragment receives, here one optional string categoryId, and converts them
 * to and from a Bundle. fromBundle reads a Bundle into the map, toBundle writes the map back, and
 * the nested Builder assembles a new instance from a copy of its own map.
 */
package co.quarevio.spectartv.ui.pgp;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PGPFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private PGPFragmentArgs() {
  }

  private PGPFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PGPFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PGPFragmentArgs __result = new PGPFragmentArgs();
    // Sets the class loader before any read so the Bundle can unparcel values with this app's
    // classes.
    bundle.setClassLoader(PGPFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("categoryId")) {
      String categoryId;
      categoryId = bundle.getString("categoryId");
      __result.arguments.put("categoryId", categoryId);
    } else {
      // A missing key is stored as null rather than left absent, so instances read from any Bundle
      // always count categoryId as set.
      __result.arguments.put("categoryId", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getCategoryId() {
    return (String) arguments.get("categoryId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("categoryId")) {
      String categoryId = (String) arguments.get("categoryId");
      __result.putString("categoryId", categoryId);
    } else {
      // Writes null for an unset argument so the key is always present in the result.
      __result.putString("categoryId", null);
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
    PGPFragmentArgs that = (PGPFragmentArgs) object;
    // Presence is compared first, so Builder output with categoryId never set differs from
    // fromBundle output whose value is null.
    if (arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
      return false;
    }
    if (getCategoryId() != null ? !getCategoryId().equals(that.getCategoryId()) : that.getCategoryId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With a null categoryId the hash is 31*1+0, which is 31.
    result = 31 * result + (getCategoryId() != null ? getCategoryId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PGPFragmentArgs{"
        + "categoryId=" + getCategoryId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(PGPFragmentArgs original) {
      // Copies the map entries, so later setter calls on the builder leave the original args
      // unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public PGPFragmentArgs build() {
      // The private constructor copies this map again, so the built args stay fixed even if the
      // builder is changed and reused.
      PGPFragmentArgs result = new PGPFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCategoryId(@Nullable String categoryId) {
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getCategoryId() {
      return (String) arguments.get("categoryId");
    }
  }
}

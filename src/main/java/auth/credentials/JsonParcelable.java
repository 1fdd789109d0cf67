/*
 * Abstract safe-parcelable that subclasses must give a JSON form and a provider id.
 */
package auth.credentials;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import org.json.JSONObject;

public abstract class JsonParcelable extends AbstractSafeParcelable
{
  public abstract JSONObject toJson();

  public abstract String getProviderId();
}

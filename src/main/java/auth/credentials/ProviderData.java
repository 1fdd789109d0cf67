/*
 * Plain holder pairing a provider id with a raw, untyped attribute map.
 */
package auth.credentials;

import java.util.Map;

public final class ProviderData
{
  public Map attributes;
  public String providerId;
}

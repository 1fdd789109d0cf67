/*
 * Source of remote settings: a suspending fetch plus getters whose boxed return types allow null.
 */
package app.config;

import kotlin.coroutines.Continuation;

import kotlin.time.Duration;

public interface ConfigValueProvider {
  Object fetchConfig(Continuation continuation);

  Boolean getAutoCollectionEnabled();

  Duration getTimeout();

  Double getSamplingRate();
}

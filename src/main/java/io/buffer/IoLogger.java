/*
 * Exposes one shared java.util.logging Logger, looked up once when the class loads.
 */
package io.buffer;

import java.util.logging.Logger;

public abstract class IoLogger {
  public static final Logger logger = Logger.getLogger("okio.Okio");

}

/*
 * Function type that takes three Object arguments and returns an Object.
 */
package functions;

import app.util.Function;

public interface Function3 extends Function {
   Object invoke(Object first, Object second, Object third);
}

/*
 * Function type that takes four Object arguments and returns an Object.
 */
package functions;

import app.util.Function;

public interface Function4 extends Function {
   Object invoke(Object first, Object second, Object third, Object fourth);
}

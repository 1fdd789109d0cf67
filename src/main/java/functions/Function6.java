/*
 * Function type that takes six Object arguments and returns an Object.
 */
package functions;

import app.util.Function;

public interface Function6 extends Function {
   Object invoke(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth);
}

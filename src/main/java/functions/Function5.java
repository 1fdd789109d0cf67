/*
 * Function type that takes five Object arguments and returns an Object.
 */
package functions;

import app.util.Function;

public interface Function5 extends Function {
   Object invoke(Object first, Object second, Object third, Object fourth, Object fifth);
}

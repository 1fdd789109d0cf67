/*
 * Two-argument callback that returns nothing and may throw IOException.
 */
package app.rentatec;

import java.io.IOException;

public interface IoBiConsumer {
    void accept(Object object, Object obj) throws IOException;
}

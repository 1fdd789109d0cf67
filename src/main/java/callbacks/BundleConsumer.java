/*
 * Callback contract that takes a single Android Bundle and returns nothing.
 */
package callbacks;

import android.os.Bundle;

public interface BundleConsumer {

    void accept(Bundle bundle);
}

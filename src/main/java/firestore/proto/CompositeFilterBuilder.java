/*
 * Builder type that hands the given message instance to its superclass constructor.
 */
package firestore.proto;

import com.google.protobuf.E_2;
import com.google.protobuf.G_2;

public final class CompositeFilterBuilder extends E_2 {
    public CompositeFilterBuilder(G_2 instance) {
        super(instance);
    }
}

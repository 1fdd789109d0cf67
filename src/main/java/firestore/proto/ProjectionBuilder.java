/*
 * Builder that exposes the field list of the message it holds as a read-only view.
 */
package firestore.proto;

import com.google.protobuf.E_2;
import com.google.protobuf.G_2;
import java.util.Collections;
import java.util.List;

public final class ProjectionBuilder extends E_2 implements ProjectionOrBuilder {
    @Override // firestore.proto.ProjectionOrBuilder
    public final List getFieldsList() {
        // The unmodifiable wrapper makes any add or remove through the returned list throw.
        return Collections.unmodifiableList(((ListMessage) this.b).getFieldsList());
    }

    public ProjectionBuilder(G_2 instance) {
        super(instance);
    }
}

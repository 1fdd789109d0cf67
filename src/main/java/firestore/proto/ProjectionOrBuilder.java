/*
 * Read access to a projection's field list, implemented here by ProjectionBuilder.
 */
package firestore.proto;

import java.util.List;

public interface ProjectionOrBuilder {
    List getFieldsList();
}

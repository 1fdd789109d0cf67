/*
 * Contract for reading and adding the stored user place names.
 */
package mobi.cylerix.photoplace.data.repository.user;

import java.util.Set;

public interface UserPlaceRepository {

    Set<String> get();

    void add(String name);

}

/*
 * Checks the recent place names kept in Realm. As names are added one by one, the repository keeps
 * at most five, newest first, and does not move a repeated name.
 */
package mobi.cylerix.photoplace.data.repository.user;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import io.realm.Realm;
import java.util.ArrayList;
import java.util.List;
import mobi.cylerix.photoplace.domain.realm.UserLocation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The recent place names offered in the text editor: newest first, no repeats, the oldest dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPlaceRepositoryImplTest {

    @Test
    public void keepsFiveNamesNewestFirstWithoutMovingARepeatedOne() throws InterruptedException {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        // Clears UserLocation rows left in the same Realm from earlier runs.
        realm.executeTransaction(r -> r.delete(UserLocation.class));
        UserPlaceRepositoryImpl repository = new UserPlaceRepositoryImpl(realm);

        for (String name : new String[] {"Oslo", "Rome", "Lima", "Oslo", "Kyiv", "Baku", "Nuuk"}) {
            repository.add(name);
            Thread.sleep(2); // each name gets its own time stamp
        }

        // The repeated Oslo keeps its first time, so it is the oldest of six distinct names and is
        // dropped. The other five remain in reverse order of adding.
        assertEquals(List.of("Nuuk", "Baku", "Kyiv", "Lima", "Rome"), new ArrayList<>(repository.get()));
    }
}

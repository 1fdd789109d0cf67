/*
 * Kotlin function callback that maps a fetched document snapshot to a SocialUser and, when mapping
 * succeeds, shows a detail dialog for that user in the stored context. Both modes do the same work
 * and return Unit.
 */
package app.map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.component.HostActivity;
import app.firestore.DocumentSnapshot;
import mobi.cylerix.photoweather.features.social.model.SocialUser;

public final class SocialUserLambda implements Function1 {
    public final HostActivity context;
    public final int mode;


    public SocialUserLambda(HostActivity hostActivity, int i) {
        this.mode = i;
        this.context = hostActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int mode = this.mode;
        DocumentSnapshot snapshot = (DocumentSnapshot) obj;
        switch (mode) {
            case 0:
                SocialUser user = (SocialUser) snapshot.toObject(SocialUser.class);
                // When mapping yields null no dialog is shown, and the callback still returns
                // Unit.
                if (user != null) {
                    new SocialDetailDialog(this.context, user).show();
                }
                return Unit.INSTANCE;
            default:
                SocialUser user2 = (SocialUser) snapshot.toObject(SocialUser.class);
                if (user2 != null) {
                    new SocialDetailDialog(this.context, user2).show();
                }
                return Unit.INSTANCE;
        }
    }
}

/*
 * Runs a back-press action chosen by kind, casting the stored owner to the type that kind expects,
 * so a mismatched owner throws ClassCastException. Kind 0 calls S() on the owning
 * ShotListFragment's parent fragment manager, kind 1 passes this handler to the owner's invoke,
 * and any other kind treats the owner as a ShareFragment.
 */
package app.ui;

import android.net.Uri;
import android.os.BaseBundle;

import app.share.PictureLoadCoroutine;
import app.share.ShareFragment;

/**
 * Back-press callback shared by several screens; the kind selects what happens.
 */
public final class BackPressHandler extends g.o_2 {
    public final int kind;
    public final Object owner;

    public BackPressHandler(final Object owner, final int kind) {
        super(true);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void b() {
        switch (this.kind) {
            case 0:
                ((ShotListFragment)this.owner).getParentFragmentManager().S();
                break;
            case 1:
                ((Z1.a_2)this.owner).invoke(this);
                break;
            default:
                ShareFragment sf = (ShareFragment)this.owner;
                BaseBundle args = sf.getArguments();
                // The picture coroutine starts only when arguments exist, request_code equals 1548
                // and uri is non-null; dismiss runs in every case.
                if ((args != null) && (args.getInt("request_code") == 1548)) {
                    final Uri selectedImage = sf.uri;
                    if (selectedImage != null) {
                        nd.K_2.v(nd.k0_2.a, nd.W_2.b, null, new PictureLoadCoroutine(sf, selectedImage, null), 2);
                    }
                }
                sf.dismiss();
        }
    }
}

/*
 * Dialog click listener with two roles, fixed by the constructor that is used. With kind 0, a
 * click sends an update built from the social user's id, the flagged user's id and the
 * "hiddenUsersIds" name, and reports completion to the host through TaskCompleteListener variant
 * 3. With kind 1, a click creates a HomeDrawerListener, stores it on the host and registers it
 * with the binding's drawer layout.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.drawerlayout.widget.DrawerLayout;

import app.databinding.EditorBinding;
import app.firestore.FieldValues;
import app.login.UserWithFlag;

import com.google.android.gms.tasks.Task;

import mobi.cylerix.photoweather.features.social.model.SocialUser;

public final class HideUserDialogListener implements DialogInterface.OnClickListener {

  public final int kind;

  public final HomeFragment2 host;

  /**
   * data and payload are typed Object because their contents depend on kind. For kind 0 they are a
   * SocialUser and a UserWithFlag; for kind 1 they are an EditorBinding and a Context. onClick
   * casts them back, so they must match kind.
   */
  public final Object data;

  public final Object payload;

  public HideUserDialogListener(SocialUser data, UserWithFlag payload, HomeFragment2 host) {
    this.kind = 0;
    this.data = data;
    this.payload = payload;
    this.host = host;
  }

  public HideUserDialogListener(HomeFragment2 host, EditorBinding binding, Context context) {
    this.kind = 1;
    this.host = host;
    this.data = binding;
    this.payload = context;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0: {
        Task task4 = com.bumptech.glide.c_2.n().n(((SocialUser) data).getId()).f(FieldValues.arrayValue(((UserWithFlag) payload).user.getId()), "hiddenUsersIds");
        task4.addOnCompleteListener(new TaskCompleteListener(host, 3));
        return;
      }
      default: {
        EditorBinding binding = (EditorBinding) data;
        // The new listener receives the clicked button's index and is stored on the host before it
        // is registered with the drawer layout.
        HomeDrawerListener listener = (HomeDrawerListener) (host.drawerListener = new HomeDrawerListener(which, host, (Context) payload, binding));
        DrawerLayout drawerLayout = (DrawerLayout) binding.drawerLayout;
        drawerLayout.a(listener);
        drawerLayout.d(false);
        return;
      }
    }
  }
}

// Stand-in for FirebaseUI's sign-in screen (see AuthUI), which is not rebuilt: it asks for nothing, signs the user in
// to the local sign-in service (com.google.firebase.auth.FirebaseAuth) with a new account and hands back an
// IdpResponse with RESULT_OK.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

public class KickoffActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().signInAnonymously();
        setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA, new IdpResponse(null)));
        finish();
    }
}

/*
 * Drives the social sign-in dialog. onCreateView binds the layout, builds the Google sign-in
 * client and its result launcher, wires the submit, Google and Apple rows, and hides the Facebook
 * row. updateProviderButtons then restyles the rows from the provider ids linked to the current
 * "social" Firebase user. binding is non-null only between onCreateView and onDestroyView, so
 * helpers that read it return early outside that window. SignInClickListener reads googleClient
 * and googleActivityContract, and calls back into showConfirmDialog.
 */
package app.login

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.databinding.EditorBinding
import app.events.LogOutEvent
import app.results.SignInResultCallback
import app.social.BadgeSyncManager
import app.tasks.UserClickListener
import app.ui.DialogButtonClickListener
import app.whitelist.DebouncedClickListener
import app.whitelist.SignInContract
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import j.d_2
import k9.i_2
import m.j_2
import mobi.cylerix.photoweather.features.social.model.SocialUser
import q2.a_2
import auth.credentials.H_2
import x9.f_2
import java.util.regex.Pattern

class UserLoginFragment : BaseAuthDialog() {
    lateinit var googleClient: GoogleSignInClient
    lateinit var googleActivityContract: d_2<Intent>
    /**
     * Assigned in onCreateView and nulled in onDestroyView.
     */
    @JvmField var binding: EditorBinding? = null
    @JvmField var viewModel: BadgeSyncManager? = null

    init {
        // the instance is not kept
        com.facebook.internal.h_2()
    }

    @JvmField val EMAIL_PATTERN: Pattern = Pattern.compile("^[\\w-.]+@([\\w-]+\\.)+[\\w-]{2,4}$")

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the given theme resource.
        setStyle(0, 2132017582)
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558813, container, false)
        val binding0 = EditorBinding.bind(view)
        binding = binding0
        binding0.submitButton.setOnClickListener(UserClickListener(18, binding0, this))
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(2131951894)).requestEmail().requestProfile()
        val options = builder.build()
        googleClient = GoogleSignIn.getClient(view.context, options)
        googleActivityContract = registerForActivityResult(SignInContract(6), SignInResultCallback(this, 16))
        // The fragment-first constructor gives the Google branch, and the binding-first one below
        // gives the Apple branch.
        binding0.googleRow.setOnClickListener(DebouncedClickListener(SignInClickListener(this, binding0)))
        // Set to GONE (8) and unclickable here. updateProviderButtons only ever sets this row to
        // GONE, so it stays hidden.
        binding0.facebookRow.visibility = 8
        binding0.facebookRow.isClickable = false
        binding0.appleRow.setOnClickListener(DebouncedClickListener(SignInClickListener(binding0, this)))
        // Runs after binding is assigned, because it returns early when binding is null.
        updateProviderButtons()
        return view
    }

    public override fun onDestroyView() {
        googleActivityContract.b()
        binding = null
        super.onDestroyView()
    }


    /**
     * Shown by SignInClickListener when the social user is already linked to google.com. The
     * positive button goes to DialogClickHandler kind 0, and cancel goes to
     * DialogButtonClickListener kind 5.
     */
    fun showConfirmDialog(context: Context?) {
        j_2(context, 2132017681)
                .setTitle(getString(2131951912))
                .d(getString(2131952290))
                .setPositiveButton(2131952289, DialogClickHandler(this, 0))
                .setNegativeButton(android.R.string.cancel, DialogButtonClickListener(5))
                .create().show()
    }

    /**
     * The toast appears only while a context is attached (duration 1 is LENGTH_LONG). The log
     * entry is written either way.
     */
    fun showError(message: String?, e: Exception?) {
        val context = getContext()
        if (context != null) {
            Toast.makeText(context, message, 1).show()
        }
        Log.e("UserLogIn", message, e)
    }

    /**
     * Uses dismissAllowingStateLoss so dismissal does not throw if the host state is already
     * saved. The LogOutEvent is posted after dismissal.
     */
    fun signOut(user: SocialUser) {
        FirebaseAuth.getInstance(i_2.e("social")).g()
        FirebaseAuth.getInstance().g()
        googleClient.revokeAccess()
        dismissAllowingStateLoss()
        zg.d_2.b().e(LogOutEvent(user))
    }

    fun updateProviderButtons() {
        val views = binding ?: return
        val user = FirebaseAuth.getInstance(i_2.e("social")).f
        // Collects each provider's m() value. No user or no provider list gives an empty list, so
        // every check below is false.
        val list: List<String?> = (user as f_2?)?.e?.map { (it as H_2).m() } ?: emptyList()
        val hasPassword = "password" in list
        val accentColor = a_2.getColor(views.root.context, 2131100747)
        val passwordRow = views.passwordRow
        val submitButton: Button = views.submitButton
        // When a password provider is linked, the password row is hidden and the submit button
        // turns white with black text (-1 and -16777216 are opaque white and black ARGB).
        if (hasPassword) {
            passwordRow.visibility = 8
            submitButton.setBackgroundColor(-1)
            submitButton.setText(2131952289)
            submitButton.setTextColor(-16777216)
        } else {
            passwordRow.visibility = 0
            // A non-blank email on the social user fills the field and disables it. Otherwise the
            // field is cleared and left editable.
            val email: String? = if (user != null) (user as f_2).b.f else null
            val textInputEditText: TextInputEditText = views.emailField
            if (email.isNullOrBlank()) {
                textInputEditText.setText(null)
                textInputEditText.setTextColor(a_2.getColor(views.root.context, 2131100752))
                textInputEditText.isEnabled = true
            } else {
                textInputEditText.setText(email)
                textInputEditText.setTextColor(a_2.getColor(views.root.context, 2131100753))
                textInputEditText.isEnabled = false
            }
            submitButton.setBackgroundColor(accentColor)
            submitButton.setText(2131951658)
            submitButton.setTextColor(-1)
        }
        // Google row has three cases: linked without password shows the white style, linked with
        // password hides the row, and unlinked shows the accent style.
        val isGoogleAuthenticated = "google.com" in list
        val googleLayout = views.googleRow
        val googleText: TextView = views.googleLabel
        if (isGoogleAuthenticated) {
            if (!hasPassword) {
                googleText.setText(2131952289)
                googleText.setTextColor(-16777216)
                googleLayout.setBackgroundColor(-1)
            } else {
                // Once hidden, the row is not made visible again by this method.
                googleLayout.visibility = 8
            }
        } else {
            googleText.setText(2131951867)
            googleText.setTextColor(-1)
            googleLayout.setBackgroundColor(accentColor)
        }
        val facebookColor = a_2.getColor(views.root.context, 2131099860)
        val isFacebookAuth = "facebook.com" in list
        val facebookImage: ImageView = views.facebookIcon
        val facebookLayout = views.facebookRow
        val facebookMain: TextView = views.facebookLabel
        // Mirrors the Google cases, with the icon tinted in the Facebook colour only in the white
        // style.
        if (isFacebookAuth) {
            if (!hasPassword) {
                facebookMain.setText(2131952289)
                facebookMain.setTextColor(-16777216)
                facebookLayout.setBackgroundColor(-1)
                facebookImage.setImageTintList(ColorStateList.valueOf(facebookColor))
            } else {
                facebookLayout.visibility = 8
            }
        } else {
            facebookMain.setText(2131951866)
            facebookMain.setTextColor(-1)
            facebookLayout.setBackgroundColor(facebookColor)
            facebookImage.setImageTintList(null)
        }
        // Set to GONE on every update, whatever providers are linked.
        views.appleRow.visibility = 8
    }
}

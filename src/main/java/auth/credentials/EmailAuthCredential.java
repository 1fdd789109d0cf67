/*
 * Email sign-in credential that holds an email plus either a password or an email link, reports
 * the provider "password", and writes itself as a safe parcel with field ids 1 to 5. The
 * constructor enforces the email and password-or-link rules. Copying rebuilds through that same
 * constructor. The static helper checks whether a link string parses as an action link whose
 * operation maps to code 4.
 */
package auth.credentials;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.zzan;

public final class EmailAuthCredential extends SignInResult
{
    @NonNull
    public static final Parcelable.Creator<EmailAuthCredential> CREATOR = new u4.ParcelCreator(18);

    public final String email;

    public final String password;
    public final String emailLink;
    public String tenantId;
    public boolean signUp;

    public EmailAuthCredential(boolean signUp, String email, String password, String emailLink, String tenantId) {
        this.email = Preconditions.checkNotEmpty(email);
        // Either secret is enough; when both are null or empty the constructor throws, and when
        // both are present it accepts them.
        if (TextUtils.isEmpty(password) && TextUtils.isEmpty(emailLink)) {
            throw new IllegalArgumentException("Cannot create an EmailAuthCredential without a password or emailLink.");
        }
        this.password = password;
        this.emailLink = emailLink;
        this.tenantId = tenantId;
        this.signUp = signUp;
    }

    @NonNull
    @Override // auth.credentials.SignInResult
    public final String getProvider() {
        return "password";
    }

    @Override // auth.credentials.SignInResult
    public final SignInResult copy() {
        String tenantId = this.tenantId;
        // Copying goes back through the constructor, so the copy is rechecked and carries the
        // current tenantId and signUp values.
        return new EmailAuthCredential(this.signUp, this.email, this.password, this.emailLink, tenantId);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.email, false);
        SafeParcelWriter.writeString(parcel, 2, this.password, false);
        SafeParcelWriter.writeString(parcel, 3, this.emailLink, false);
        SafeParcelWriter.writeString(parcel, 4, this.tenantId, false);
        SafeParcelWriter.writeBoolean(parcel, 5, this.signUp);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    // True when the link parses and its operation maps to code 4 (unknown operations count as 3)
    public static boolean isEmailLinkSignIn(String link) {
        // Null or empty input returns false before any parsing.
        if (!TextUtils.isEmpty(link)) {
            zzan codes = ActionLink.operationCodes;
            Preconditions.checkNotEmpty(link);
            ActionLink actionLink = null;
            try {
                // A link that ActionLink rejects with IllegalArgumentException leaves actionLink
                // null, and the method then returns false.
                actionLink = new ActionLink(link);
            } catch (IllegalArgumentException ignored) {
            }
            if (actionLink != null
                    && (ActionLink.operationCodes.containsKey(actionLink.operation)
                            ? ((Integer) ActionLink.operationCodes.get(actionLink.operation)).intValue()
                            : 3) == 4) {
                return true;
            }
        }
        return false;
    }
}

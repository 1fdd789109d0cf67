/*
 * Collects diagnostic text for support mail and signing data. getContactUsBody joins device model,
 * API level, OS release, app and system language and the Settings UUID, then adds app version,
 * edition and the localized closing text when a context is given. getCertificateSHA1Fingerprint
 * reads the package's first signing certificate, hashes its encoded form with SHA-1, and hands the
 * digest to byte2HexFormatted for colon-separated upper-case hex.
 */
package mobi.cylerix.instaplace.utils;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import mobi.cylerix.instaplace.settings.Settings;

public class Logs {

    public static void appendLog(String text) {
    }

    public static String getContactUsBody(Context context) {

        StringBuilder builder = new StringBuilder();
        builder.append("MODEL: ");
        builder.append(Build.MANUFACTURER);
        builder.append(" ");
        builder.append(Build.MODEL);
        builder.append("\n");
        builder.append("API: ");
        builder.append(android.os.Build.VERSION.SDK_INT);
        builder.append("\n");
        builder.append("OS VERSION: ");
        builder.append(Build.VERSION.RELEASE);
        builder.append("\n");
        builder.append("LANG: ");
        builder.append(Settings.getLanguage());
        builder.append(" , ");
        builder.append(Locale.getDefault().toString());
        builder.append("\n");
        builder.append("UUID: ");
        builder.append(Settings.getUUID());
        // With a null context the body ends right after the UUID, with no trailing newline and no
        // localized text.
        if(context != null) {
            // If the package lookup fails, the "APP VERSION: " label is already appended, so that
            // line stays without a value and building continues.
            try
            {
                builder.append("\n");
                builder.append("APP VERSION: ");
                builder.append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                builder.append(" ");
                builder.append((Settings.isVersionFree() ? "FREE" : "PRO"));
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

            builder.append("\n\n");

            builder.append(context.getString(R.string.contact_us_body));

            builder.append("\n\n");
        }

        return builder.toString();
    }

    public static String getCertificateSHA1Fingerprint(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature is used; its bytes are parsed back into an X.509 certificate so
        // that its full encoded form can be hashed.
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");

        }catch (CertificateException e){
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        }catch (CertificateException e){
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // The digest covers the whole encoded certificate, not only its key, giving 20 bytes
            // and so 20 hex pairs.
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        }catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }catch (CertificateEncodingException e){
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Formats each byte as two upper-case hex digits joined by colons, e.g. {0x0A, 0xFF} becomes
     * "0A:FF"; an empty array yields an empty string.
     */
    public static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Bytes are signed, so (byte) 0xFF widens to -1 and prints as "ffffffff"; taking the
            // last two characters recovers "ff", and a single digit such as "a" is padded to "0a".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

}

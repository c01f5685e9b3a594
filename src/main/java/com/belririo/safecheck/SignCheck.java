/*
 * Compares the SHA-1 of the app's first signing certificate with a fingerprint given at
 * construction. getCertificateSha1 formats the digest the way the fingerprint is written, and
 * check treats any lookup failure as a mismatch.
 */
package com.belririo.safecheck;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 正版校验：已安装包的签名证书 SHA-1（大写十六进制，字节间以 ':' 分隔）与给定指纹比较。
 */
public class SignCheck {

    private final Context context;
    private final String fingerprint;

    public SignCheck(Context context, String fingerprint) {
        this.context = context;
        this.fingerprint = fingerprint;
    }

    public boolean check() {
        String sha1 = getCertificateSha1();
        return sha1 != null && sha1.equals(fingerprint);
    }

    private String getCertificateSha1() {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // Android 9 and later read signers from signingInfo; older versions use the signatures
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            // Only the first signer is hashed; an empty array throws here and ends in the catch,
            // so check returns false.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // The mask turns a byte into 0..255, so -1 prints as "FF"; bytes 0x0A and 0xFF
                // join as "0A:FF".
                sb.append(String.format(Locale.US, "%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // no package info or no signature: the copy is not verified
            return null;
        }
    }
}

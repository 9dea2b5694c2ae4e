/*
 * Computes short key hashes for this app: for each signing certificate that PackageManager
 * returns, getKeyHashes pairs the package name with the signature text, and computeHash turns that
 * pair into an 11-character Base64 string. A failed lookup or digest is logged and yields fewer
 * entries rather than an exception.
 */
package com.bralevia.matrubharti.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class AppInitializer extends ContextWrapper {
    private static final String TAG = AppInitializer.class.getSimpleName();

    public AppInitializer(Context base) {
        super(base);
    }

    /**
     * First 11 Base64 characters of the SHA-256 over package name and signature.
     */
    private static String computeHash(String pkg, String sig) {
        // The digest input is the package name, one space, then the signature as hex text from
        // toCharsString.
        String toRet = pkg + " " + sig;

        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            digest.update(toRet.getBytes(StandardCharsets.UTF_8));
            // Nine digest bytes are 72 bits, which Base64 writes as exactly 12 characters without
            // padding, and substring then keeps 11 of them.
            toRet = android.util.Base64.encodeToString(Arrays.copyOfRange(digest.digest(),
                    0, 9), Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);

            Log.d(TAG, String.format("pkg: %s -- hash: %s", pkg, toRet));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "hash:NoSuchAlgorithm", e);
            // Null tells getKeyHashes to skip this signature.
            toRet = null;
        }

        return toRet;
    }

    public ArrayList<String> getKeyHashes() {
        Signature[] sigs;
        String pkg;

        ArrayList<String> hashes = new ArrayList<>();

        try {
            pkg = this.getPackageName();
            // An app signed with several certificates yields one hash per certificate, in the
            // order PackageManager returns them.
            sigs = this.getPackageManager().getPackageInfo(pkg,
                    PackageManager.GET_SIGNATURES).signatures;

            for (Signature sig : sigs) {
                String hash_result = computeHash(pkg, sig.toCharsString());
                if (hash_result != null) hashes.add(String.format("%s", hash_result));
            }
        } catch (PackageManager.NameNotFoundException e1) {
            // On lookup failure the returned list is empty, not null.
            Log.e(TAG, "Unable to find package to obtain hash.", e1);

        }

        return hashes;
    }
}

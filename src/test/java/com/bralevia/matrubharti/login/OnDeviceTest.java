package com.bralevia.matrubharti.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.provider.Settings;

import com.bralevia.matrubharti.AppTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that open LoginActivity. It reads two things that a device always has and
 * Robolectric leaves unset: the app's signing certificate (AppInitializer.getKeyHashes) and the
 * device's Android id (MessageHelper.getDeviceId, sent with each login request).
 */
public abstract class OnDeviceTest extends AppTest {

    @Before
    public void setUpDevice() {
        Context context = RuntimeEnvironment.getApplication();
        // Written into the package info that Robolectric serves, so getKeyHashes finds a signing
        // certificate to read.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("308201a53082010ea003020102")};
        // Any fixed id will do; each login request sends it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }
}

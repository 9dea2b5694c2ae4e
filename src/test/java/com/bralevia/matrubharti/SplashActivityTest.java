/*
 * Checks where SplashActivity sends the user, depending on stored state: the user_first_time
 * setting, a stored user id and the server's maintenance flag. Each test sets that state, launches
 * the splash and reads the next activity it started.
 */
package com.bralevia.matrubharti;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.bralevia.matrubharti.common.AppHelper;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    /**
     * The application context, used both to write settings and to build the start intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunOpensTheTutorial() {
        SplashActivity splash = launch(SplashActivity.class);
        // With no user_first_time setting stored, the splash treats the launch as a first run.
        assertEquals(TutorialActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void loggedOutOpensTheLogin() {
        // The setting is stored as the string "false", not as a boolean.
        AppHelper.INSTANCE.storeSetting(context, "user_first_time", "false");
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void loggedInOpensHomeWithTheNotificationExtras() {
        AppHelper.INSTANCE.storeSetting(context, "user_first_time", "false");
        new UserPrefs(context).setUserId((Long) server.store.addUser("Asha").get("user_id"));
        // An extraSection of 2 is passed in. getIntExtra defaults to 0 below, so reading 2 proves
        // that the splash copied the extra onto Home's intent.
        Intent start = new Intent(context, SplashActivity.class).putExtra("extraSection", 2);
        SplashActivity splash = launch(SplashActivity.class, start);
        Intent next = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("extraSection", 0));
    }

    @Test
    public void maintenanceOpensTheMaintenanceScreen() {
        // No user_first_time setting is stored here, so the maintenance screen takes precedence
        // over the tutorial that a first run would otherwise open.
        server.store.maintenance = true;
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(MaintenanceActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}

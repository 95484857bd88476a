/*
 * Checks that the package's launch intent names SplashScreenActivity. After three seconds of
 * main-looper time, the splash must have started LoginActivityNew and be finishing; the server
 * setup comes from ServerTestBase.
 */
package com.brideno.tml;

import android.content.Intent;
import android.os.Looper;

import com.brideno.tml.activities.LoginActivityNew;
import com.brideno.tml.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTestBase {

    @Test
    public void launcherShowsSplashThenHandsOnToSignIn() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Advancing the looper clock runs the splash's delayed hand-over, which would not happen
        // on its own in the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivityNew.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

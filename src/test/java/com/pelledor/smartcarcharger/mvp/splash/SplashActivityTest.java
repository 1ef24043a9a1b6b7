package com.pelledor.smartcarcharger.mvp.splash;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.pelledor.smartcarcharger.R;
import com.pelledor.smartcarcharger.mvp.AccountTestBase;
import com.pelledor.smartcarcharger.mvp.login.LoginActivity;
import com.pelledor.smartcarcharger.mvp.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AccountTestBase {

    /** The manifest's launcher starts the splash screen, which opens the login screen once (no phone stored). */
    @Test
    public void launcherReachesLoginWithoutStoredPhone() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // The package's first launcher activity must be the splash screen.
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                main.setClassName(app(), launcher.activityInfo.name)).setup().get();
        // 1600 ms of main-looper time passes the splash timer, which then opens the next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        nextStarted(splash, LoginActivity.class);
        // Nothing else was started, so the timer opened the login screen once.
        assertNull("opened once", shadowOf(splash).getNextStartedActivity());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen starts with its login button disabled.
        assertEquals(false, login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void storedPhoneLeadsToMainAndTapLeadsToLogin() {
        // With a stored phone number, the timer leads to MainActivity instead of login.
        app().getSharedPreferences("smart_car", 0).edit().putString("phoneNum", "13900000000").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        nextStarted(splash, MainActivity.class);

        SplashActivity tapped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A tap before the timer opens login at once; the timer that fires later must open
        // nothing.
        click(tapped.findViewById(R.id.rl_launch));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        nextStarted(tapped, LoginActivity.class);
        assertNull("the timer opens nothing after the tap", shadowOf(tapped).getNextStartedActivity());
    }
}

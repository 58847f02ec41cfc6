package com.dorrito.mrtq.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorrito.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {
    @Test
    public void probe() throws Exception {
        StubServer server = StubServer.startAndPointApp();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("APP " + app.getClass() + " now=" + System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis()));
        System.out.println("now=" + System.currentTimeMillis());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch " + launch);
        Activity a = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("next " + next + " finishing=" + a.isFinishing());
        server.stop();
    }
}

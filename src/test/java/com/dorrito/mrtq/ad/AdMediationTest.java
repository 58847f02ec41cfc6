package com.dorrito.mrtq.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorrito.mrtq.App;
import com.dorrito.stubserver.StubServer;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.common.AdCache;
import com.renrimex.mjadsdk.view.MJAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The ad-mediation SDK against the stand-in ad platform, with the ad networks answering "no ad". */
@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.startAndPointApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFetchesConfigAndActivates() {
        MJAd.init(RuntimeEnvironment.getApplication(), "YOUR_MJAD_APP_ID", "mrtq_vivo");
        assertFalse(MJAd.isHavePlan());
        waitFor(MJAd::isHavePlan);
    }

    @Test
    public void configuredPositionFailsWithNetworksNoAd() {
        activate();
        ErrorModel error = showAd("55112717");
        assertTrue(error.message, error.message.contains("没有广告"));
    }

    @Test
    public void vipWithRangeAllGetsBlockAnswer() {
        activate();
        SPUtils.getInstance().put("ad_vip_expire_time", System.currentTimeMillis() + 86400000L);
        SPUtils.getInstance().put("vip_exempt_ad_range", "all");
        ErrorModel error = showAd("55112717");
        assertEquals("会员不加载此广告位:55112717", error.message);
    }

    @Test
    public void unknownPositionFailsWithSdkError() {
        activate();
        assertEquals(1005, showAd("10000000").code);
    }

    @Test
    public void failedPingbackIsRetried() {
        String unreachable = server.baseUrl();
        server.stop();
        System.setProperty("mrtq.server", unreachable);
        MJAd.init(RuntimeEnvironment.getApplication(), "YOUR_MJAD_APP_ID", "mrtq_vivo");
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        MJAd.showAd(new MJAdConfig.Builder().activity(page.get()).posId("10000000").build(), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
            }
        });
        // the page closes: its reports go out, the platform is unreachable, the request is kept on disk
        page.pause().stop().destroy();
        File dir = new File(AdCache.cacheDir);
        waitFor(() -> dir.list() != null && dir.list().length > 0);

        server = StubServer.startAndPointApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> dir.list().length == 0);
    }

    private void activate() {
        MJAd.init(RuntimeEnvironment.getApplication(), "YOUR_MJAD_APP_ID", "mrtq_vivo");
        waitFor(MJAd::isHavePlan);
    }

    private static ErrorModel showAd(String posId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<ErrorModel> failure = new AtomicReference<>();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId(posId), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                throw new AssertionError("no network has ads here");
            }

            @Override
            public void onAdLoadFail(ErrorModel error) {
                super.onAdLoadFail(error);
                failure.set(error);
            }
        });
        waitFor(() -> failure.get() != null);
        return failure.get();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

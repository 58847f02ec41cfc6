/*
 * Exercises the MJAd mediation SDK and App.showAd under Robolectric, with a new StubServer for
 * each test serving the ad platform. Most tests call activate, which initialises the SDK and waits
 * until it holds a plan. They then request a position through showAd, which fails the test on any
 * loaded ad and returns the load error. Other tests cover a report kept on disk while the server
 * is down and sent once it is back, preloaded positions kept apart, and a banner shown after its
 * page is destroyed. The last tests cover a stored config that fails filtering and a first init
 * that leaves the app's own WorkManager job queued.
 */
package com.dorrito.mrtq.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dorrito.mrtq.App;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.Utils;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The ad-mediation SDK against the stand-in ad platform, with the ad networks answering "no ad". */
@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {
    /**
     * A new server for each test; failedPingbackIsRetried stops it and starts another, so tearDown
     * stops whichever one is current.
     */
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
        // Right after init no plan is held yet, so the plan must come from the server's answer,
        // which waitFor allows up to 15 seconds to arrive.
        assertFalse(MJAd.isHavePlan());
        waitFor(MJAd::isHavePlan);
    }

    @Test
    public void configuredPositionFailsWithNetworksNoAd() {
        activate();
        ErrorModel error = showAd("55112717");
        // The message doubles as the assertion message, so a different error shows what actually
        // came back.
        assertTrue(error.message, error.message.contains("没有广告"));
    }

    @Test
    public void vipWithRangeAllGetsBlockAnswer() {
        activate();
        // A VIP expiry one day (86400000 ms) from now, with range all, blocks the position, so the
        // load fails with a message that names the position id.
        SPUtils.getInstance().put("ad_vip_expire_time", System.currentTimeMillis() + 86400000L);
        SPUtils.getInstance().put("vip_exempt_ad_range", "all");
        ErrorModel error = showAd("55112717");
        assertEquals("会员不加载此广告位:55112717", error.message);
    }

    @Test
    public void unknownPositionFailsWithSdkError() {
        activate();
        // A position id outside the config fails with code 1005 from the SDK itself.
        assertEquals(1005, showAd("10000000").code);
    }

    @Test
    public void failedPingbackIsRetried() {
        // Keeps the running server's address and then stops the server, leaving nothing listening
        // at that address.
        String unreachable = server.baseUrl();
        server.stop();
        // Set before init, so the init below starts against the stopped address.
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
        // Waits for at least one file in the SDK's cache directory; list() returns null while the
        // directory does not exist yet.
        waitFor(() -> dir.list() != null && dir.list().length > 0);

        // A new server; the retry must reach this one.
        server = StubServer.startAndPointApp();
        // Thirty fake seconds let delayed retry work on the main looper come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // An empty directory means each kept request was sent and removed.
        waitFor(() -> dir.list().length == 0);
    }

    @Test
    public void splashOverlayLeavesTheWindowWhenNoNetworkHasAnAd() {
        activate();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's window manager shadow lists the views added to windows, so comparing the
        // list before and after shows whether an overlay was left behind.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> before = windows.getViews();
        // A request for position 97827958 into a new container with isSdkContainer(true); with no
        // network ad, the window views must match the earlier list.
        showAd(new MJAdConfig.Builder().activity(activity).posId("97827958").container(new FrameLayout(activity)).isSdkContainer(true));
        assertEquals(before, windows.getViews());
    }

    @Test
    public void preloadKeepsEachPositionApart() {
        activate();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Preloads two positions at once on one activity.
        MJAd.preLoad(new MJAdConfig.Builder().activity(activity).posId(new String[]{"18066726", "58136014"}).build());
        // a load that stops at its missing activity starts the banner position's round again
        MJAd.showAd(new MJAdConfig.Builder().posId("58136014").build(), null);
        // the feed position's networks have no ads, so it is not handed the banner loaded beside it
        ErrorModel error = showAd("18066726");
        assertTrue(error.message, error.message.contains("没有广告"));
    }

    @Test
    public void deferredBannerOfAClosedPageShowsNothing() {
        activate();
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        AtomicReference<List<MJAdView>> loaded = new AtomicReference<>();
        // Goes through App.showAd with a success listener so the loaded banner views can be kept
        // after their page closes.
        App.showAd(new MJAdConfig.Builder().activity(page.get()).posId("58136014"), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                loaded.set(list);
            }
        });
        // Unlike showAd, this wait expects success.
        waitFor(() -> loaded.get() != null);
        // The SDK is told of the destroy before the activity's own destroy, so the kept view
        // belongs to a page the SDK knows is gone.
        MJAd.onDestroy(page.get());
        page.pause().stop().destroy();
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        // Showing the first kept view into a new frame must add no child.
        loaded.get().get(0).show(frame);
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void configThatFailsFilteringIsNotTakenAsLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK's stored config: a platform whose SDK is not built in, and a position without ad data
        Utils.init(RuntimeEnvironment.getApplication());
        CacheDiskUtils.getInstance().put("key_config_data", "{\"appList\":["
                + "{\"platform\":1,\"clsName\":\"com.qq.e.comm.managers.GDTADManager\",\"appId\":\"1110731\",\"adapterName\":\"GDTAdapter\"},"
                + "{\"platform\":6,\"clsName\":\"com.kwad.sdk.api.NoSuchSdk\",\"appId\":\"6090012\",\"adapterName\":\"KSAdapter\"}],"
                + "\"adList\":[{\"posId\":\"55112717\",\"adData\":[{\"appId\":\"1110731\",\"weight\":1,\"type\":6,\"method\":1,\"id\":\"111073155112717\"}]},"
                + "{\"posId\":\"18066726\"}]}");
        MJAd.init(RuntimeEnvironment.getApplication(), "YOUR_MJAD_APP_ID", "mrtq_vivo");
        // The failure is read right after showAd with no wait, so the 1002 error has to be
        // reported before showAd returns.
        AtomicReference<ErrorModel> failure = new AtomicReference<>();
        MJAd.showAd(new MJAdConfig.Builder().activity(activity).posId("55112717").build(), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
            }

            @Override
            public void onAdLoadFail(ErrorModel error) {
                failure.set(error);
            }
        });
        assertEquals(1002, failure.get().code);
    }

    @Test
    public void firstInitKeepsTheAppsOwnWork() throws Exception {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // A one-hour initial delay keeps the job ENQUEUED, so any other state afterwards means
        // init changed it.
        OneTimeWorkRequest appWork = new OneTimeWorkRequest.Builder(AppWork.class).setInitialDelay(1, TimeUnit.HOURS).build();
        // getResult().get() blocks until the enqueue completes, so the job exists before init
        // runs.
        workManager.enqueue(appWork).getResult().get();
        MJAd.init(RuntimeEnvironment.getApplication(), "YOUR_MJAD_APP_ID", "mrtq_vivo");
        // Still ENQUEUED after init, meaning the SDK's first init neither cancelled nor replaced
        // the app's work.
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfoById(appWork.getId()).get().getState());
    }

    /** Work the app itself schedules. */
    public static class AppWork extends Worker {
        public AppWork(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            return Result.success();
        }
    }

    private void activate() {
        // Initialises and waits for a plan, which the position requests after it rely on.
        MJAd.init(RuntimeEnvironment.getApplication(), "YOUR_MJAD_APP_ID", "mrtq_vivo");
        waitFor(MJAd::isHavePlan);
    }

    private static ErrorModel showAd(String posId) {
        // Each call builds its own blank activity to host the request.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return showAd(new MJAdConfig.Builder().activity(activity).posId(posId));
    }

    private static ErrorModel showAd(MJAdConfig.Builder config) {
        AtomicReference<ErrorModel> failure = new AtomicReference<>();
        // Fails the test on any success; on failure it runs the listener's default handling first,
        // then records the error for the caller.
        App.showAd(config, new MJAdListener() {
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
        // Waits up to waitFor's 15 seconds for the failure callback.
        waitFor(() -> failure.get() != null);
        return failure.get();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    private static void waitFor(BooleanSupplier condition) {
        // Fifteen seconds of wall clock; on timeout the assertion fails the test instead of
        // returning.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Idles and then sleeps, so callbacks posted by other threads run on the main looper
            // between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // waitFor declares no checked exception, so an interruption fails the test as an
                // AssertionError.
                throw new AssertionError(e);
            }
        }
    }
}

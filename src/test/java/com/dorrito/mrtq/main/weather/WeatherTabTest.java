/*
 * Runs the weather tab of MainActivity end to end against a stub server. It covers adding cities
 * through the city screen, loading and refreshing each city's pager page, opening detail screens
 * and dialogs from its cards, location, and what happens when the server or a single request
 * fails. Helpers walk the app's own steps: launchAndAgree accepts the permission statement and
 * waits for the district table, addCity runs the city screen the tab started and feeds its result
 * back, and page waits for a city's page to appear and load. Expected values are read by posting
 * straight to the same server, so the tests follow its data. Failures are produced by pointing the
 * mrtq.server property elsewhere and putting it back in finally.
 */
package com.dorrito.mrtq.main.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.activity.TripIndexActivity;
import com.dorrito.mrtq.bean.GeneralWeatherBean;
import com.dorrito.mrtq.dialog.LifeIndexDialog;
import com.dorrito.mrtq.dialog.PermissionStatementDialog;
import com.dorrito.mrtq.main.MainActivity;
import com.dorrito.mrtq.util.DistrictUtil;
import com.dorrito.mrtq.util.DistrictUtilTest;
import com.dorrito.mrtq.view.HourlyForecastView;
import com.dorrito.stubserver.Data;
import com.dorrito.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WeatherTabTest {
    /**
     * One server for the whole class; tests that change mrtq.server put back its baseUrl when they
     * are done.
     */
    private static StubServer server;
    private Application app;
    /**
     * Set by launchAndAgree and replaced when a test relaunches the activity; every helper reads
     * the tab from it.
     */
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startAndPointApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DistrictUtilTest.fresh(app);
    }

    /**
     * The first city is added by search from the add button, and the second from the hot-city list
     * reached through the location title. The pager then holds two pages with the newer one shown,
     * and each page's weather must match the server's data for its adcode.
     */
    @Test
    public void withNoCityItOffersAddingOneAndTwoAddedCitiesGetTheirOwnPages() throws Exception {
        launchAndAgree();
        assertEquals("添加城市", text(main, R.id.fragment_weather_location));

        main.findViewById(R.id.fragment_weather_add).performClick();
        addCity(cityManage -> clickRow(cityManage.findViewById(R.id.city_manage_search_rv), "道里区"), "道里区");
        main.findViewById(R.id.fragment_weather_location).performClick();
        addCity(cityManage -> {
            RecyclerView hot = cityManage.findViewById(R.id.city_manage_hot_rv);
            // The hot list fills asynchronously; the test expects 12 cities in it before choosing
            // one.
            waitUntil("hot cities", () -> hot.getAdapter().getItemCount() == 12);
            clickRow(hot, "广州市");
        }, null);

        ViewPager pager = main.findViewById(R.id.fragment_weather_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("the added city is shown", 1, pager.getCurrentItem());
        assertEquals("广州市", text(main, R.id.fragment_weather_location));
        assertPageShowsServerWeather(page("440100", true), "440100");
        pager.setCurrentItem(0);
        assertEquals("道里区", text(main, R.id.fragment_weather_location));
        assertPageShowsServerWeather(page("230102", true), "230102");
    }

    @Test
    public void pullToRefreshLoadsTheWeatherAgain() throws Exception {
        launchAndAgree();
        WeatherItemView page = addSearchedCity("西湖区", "330106", true);
        ((TextView) page.findViewById(R.id.page_weather_card1_temperature)).setText("");
        // The temperature text was cleared just before this, so only a new load can fill it again.
        // The toast log is reset so that the refresh toast found is a new one.
        ShadowToast.reset();

        SmartRefreshLayout refresh = page.findViewById(R.id.page_weather_swipe);
        // Waits for the first load to settle so that the asserted autoRefresh call starts a fresh
        // refresh.
        waitUntil("first load settled", () -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoRefresh());
        waitUntil("refreshed", () -> "数据已更新".equals(ShadowToast.getTextOfLatestToast()));
        assertTemperature(page, realtime("330106"));
    }

    /**
     * Each screen is built from the intent that the tab recorded, and its texts are compared with
     * what the server returns for the same adcode.
     */
    @Test
    public void cardsOpenTheirScreensWithTheServersValues() throws Exception {
        launchAndAgree();
        WeatherItemView page = addSearchedCity("芙蓉区", "430102", true);
        JsonObject daily = server("getDailyWeather.html", "430102").getAsJsonObject("daily");

        // realtime card -> realtime detail
        page.findViewById(R.id.page_weather_top_area_card1).performClick();
        Activity realtime = open(RealTimeWeatherActivity.class);
        JsonObject now = realtime("430102");
        assertEquals("湖南省长沙市芙蓉区", text(realtime, R.id.realtime_detail_location));
        assertEquals(WeatherRes.getWeatherDescription(now.get("skycon").getAsString()), text(realtime, R.id.realtime_weather_text));
        assertEquals(1, (int) now.get("temperature").getAsDouble(), Integer.parseInt(text(realtime, R.id.realtime_temperature)));
        JsonObject astro = daily.getAsJsonArray("astro").get(0).getAsJsonObject();
        assertEquals(astro.getAsJsonObject("sunrise").get("time").getAsString(), text(realtime, R.id.realtime_sun_on));
        assertEquals(astro.getAsJsonObject("sunset").get("time").getAsString(), text(realtime, R.id.realtime_sun_off));

        // third 15-day row -> that day's detail
        RecyclerView days = page.findViewById(R.id.weather_15day_rv);
        // Position 2 is the third day, and the day pager must open on that same index.
        days.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity day = open(DailyWeatherActivity.class);
        ViewPager dayPager = day.findViewById(R.id.layout_15day_pager);
        assertEquals(2, dayPager.getCurrentItem());
        JsonObject temperature = daily.getAsJsonArray("temperature").get(2).getAsJsonObject();
        // Both values are truncated to int: for example, max 12.6 and min 3.2 read "12°/3°".
        assertEquals((int) temperature.get("max").getAsDouble() + "°/" + (int) temperature.get("min").getAsDouble() + "°",
                text(current(dayPager), R.id.pager_weather_15day_temperature));

        // "出行" -> trip index, its UV text looked up in the life-index config
        page.findViewById(R.id.page_weather_card1_out_text).performClick();
        Intent tripIntent = shadowOf(main).getNextStartedActivity();
        TripIndexActivity trip = Robolectric.buildActivity(TripIndexActivity.class, tripIntent).setup().get();
        JsonObject life = daily.getAsJsonObject("life_index");
        assertEquals("感冒指数:" + first(life, "coldRisk", "desc"), text(trip, R.id.tv_cold_title));
        assertEquals(first(life, "carWashing", "custom_desc"), text(trip, R.id.tv_car_desc));
        // The UV index comes from the realtime bean carried in the trip intent, so the expected
        // description uses exactly the value the screen received.
        double uv = Double.parseDouble(((GeneralWeatherBean.ResultBean.RealtimeBean) tripIntent
                .getSerializableExtra(TripIndexActivity.EXTRA_REAL_TIME)).getLife_index().getUltraviolet().getIndex());
        String expectedUv = null;
        // The first config range whose min..max contains the index wins, with both ends included;
        // the null check ignores any later overlapping range. With ranges 0–2 and 3–4, an index of
        // 3 picks the second range's custom_desc.
        for (JsonElement range : server("getCustomDesc.html", "").getAsJsonObject("config_list").getAsJsonArray("ultraviolet")) {
            JsonObject r = range.getAsJsonObject();
            if (expectedUv == null && uv >= r.get("min").getAsDouble() && uv <= r.get("max").getAsDouble()) {
                expectedUv = r.get("custom_desc").getAsString();
            }
        }
        // Copied into an effectively final local so that the lambda can use it.
        String uvText = expectedUv;
        waitUntil("UV description", () -> uvText.equals(text(trip, R.id.tv_uv_desc)));

        // a life index -> its dialog
        page.findViewById(R.id.page_weather_point_car).performClick();
        // The car-washing point must open a LifeIndexDialog showing that list's first entry, and
        // its close button must dismiss the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LifeIndexDialog);
        assertEquals(first(life, "carWashing", "desc"), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("洗车", ((TextView) dialog.findViewById(R.id.tv_title2)).getText().toString());
        assertEquals(first(life, "carWashing", "custom_desc"), ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        dialog.findViewById(R.id.tv_close).performClick();
        assertTrue(!dialog.isShowing());
    }

    /**
     * A GPS fix is simulated before launch, so it is already known when the tab asks for location;
     * the test expects those coordinates to resolve to 福田区 with adcode 440304.
     */
    @Test
    public void withLocationGrantedTheLocatedCityAppears() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(114.06);
        here.setLatitude(22.53);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);

        launchAndAgree();
        // the app asks for its permissions after the statement; the user allows them
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A zero-filled array: 0 is PackageManager.PERMISSION_GRANTED, so every requested
        // permission is reported as granted, matching the grant just made on the shadow.
        int[] granted = new int[asked.requestedPermissions.length];
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        waitUntil("located", () -> "福田区".equals(text(main, R.id.fragment_weather_location)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_weather_located_icon).getVisibility());
        // The located city must be stored first in the district list and flagged as auto-located.
        assertTrue(DistrictUtil.getInstance(app).getUserLocationBeans().get(0).isAutoLocated());
        assertPageShowsServerWeather(page("440304", true), "440304");
    }

    /**
     * A page that loaded while the server worked must keep showing its stored temperature
     * afterwards. A page added with no server must show the no-network view in place of its scroll
     * content.
     */
    @Test
    public void withTheServerDownAPageShowsItsStoredDataOrTheNoNetworkView() throws Exception {
        launchAndAgree();
        WeatherItemView stored = addSearchedCity("历下区", "370102", true);
        String temperature = text(stored, R.id.page_weather_card1_temperature);
        System.setProperty("mrtq.server", "http://127.0.0.1:1");
        try {
            // Passed false because, with no server, this page never finishes loading.
            WeatherItemView fresh = addSearchedCity("金水区", "410105", false);
            waitUntil("failure", () -> "数据加载异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, fresh.findViewById(R.id.page_weather_no_net).getVisibility());
            assertEquals(View.GONE, fresh.findViewById(R.id.page_weather_nsv).getVisibility());

            ((ViewPager) main.findViewById(R.id.fragment_weather_pager)).setCurrentItem(0);
            WeatherItemView again = page("370102", true);
            assertEquals(temperature, text(again, R.id.page_weather_card1_temperature));
            assertEquals(View.GONE, again.findViewById(R.id.page_weather_no_net).getVisibility());
            assertEquals(View.VISIBLE, again.findViewById(R.id.page_weather_nsv).getVisibility());
        } finally {
            System.setProperty("mrtq.server", server.baseUrl());
        }
    }

    /**
     * A stored page index of 4, beyond the two cities, must be clamped to the last page, index 1,
     * after relaunch, and swiping must still move between the cities.
     */
    @Test
    public void aStoredPagePastTheCitiesShowsTheLastAndSwipesStillFollow() throws Exception {
        launchAndAgree();
        addSearchedCity("西湖区", "330106", false);
        addSearchedCity("芙蓉区", "430102", false);
        // cities were removed since the page was stored
        main.getPreferences(Context.MODE_PRIVATE).edit().putInt("index", 4).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewPager pager = main.findViewById(R.id.fragment_weather_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("芙蓉区", text(main, R.id.fragment_weather_location));
        pager.setCurrentItem(0);
        assertEquals("西湖区", text(main, R.id.fragment_weather_location));
    }

    /**
     * Two more stub servers each answer one endpoint with HTTP 500. With realtime failing, the
     * trip-index entries must start nothing; with daily failing, the life-index points must open
     * no LifeIndexDialog.
     */
    @Test
    public void withOneOfTheWeatherRequestsFailedTheCardsNeedingBothOpenNothing() throws Exception {
        launchAndAgree();
        StubServer noRealtime = StubServer.start();
        StubServer noDaily = StubServer.start();
        noRealtime.route("/api/mrtq/getRealtimeWeather.html", request -> request.send(500, "text/plain", new byte[0]));
        noDaily.route("/api/mrtq/getDailyWeather.html", request -> request.send(500, "text/plain", new byte[0]));
        try {
            System.setProperty("mrtq.server", noRealtime.baseUrl());
            ShadowToast.reset();
            WeatherItemView page = addSearchedCity("西湖区", "330106", false);
            waitUntil("failure", () -> "数据加载异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
            // Drains the intents recorded so far, such as the city screen's, so the later null
            // check sees only what the taps start.
            while (shadowOf(main).getNextStartedActivity() != null) {
            // the city screen
        }
        page.findViewById(R.id.page_weather_card1_out_img).performClick();
            page.findViewById(R.id.page_weather_card1_out_text).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());

            System.setProperty("mrtq.server", noDaily.baseUrl());
            ShadowToast.reset();
            page = addSearchedCity("芙蓉区", "430102", false);
            waitUntil("failure", () -> "数据加载异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
            page.findViewById(R.id.page_weather_point_wearing).performClick();
            page.findViewById(R.id.page_weather_point_uray).performClick();
            assertFalse(ShadowDialog.getLatestDialog() instanceof LifeIndexDialog);
        } finally {
            // Puts back the shared server and stops both failing ones, even when an assertion
            // failed.
            System.setProperty("mrtq.server", server.baseUrl());
            noRealtime.stop();
            noDaily.stop();
        }
    }

    /**
     * A tap on an old row right after refreshWeatherInfo must start no activity, and the stream
     * must afterwards fill again.
     */
    @Test
    public void aStreamRowTappedWhileThePageRefreshesOpensNothing() throws Exception {
        launchAndAgree();
        WeatherItemView page = addSearchedCity("西湖区", "330106", true);
        RecyclerView stream = page.findViewById(R.id.page_weather_info_stream_rv);
        waitUntil("info stream", () -> stream.getChildCount() > 0);
        // Drains earlier intents so that only one started by the tap would be found.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier screens
        }
        page.refreshWeatherInfo();
        stream.getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        waitUntil("stream filled again", () -> stream.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theInfoStreamAsksForEachNextPageAndRetriesAFailedOneOnATap() {
        // InfoStreamView is hosted in a bare Activity, apart from the weather tab.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InfoStreamView stream = new InfoStreamView(host);
        host.setContentView(stream);
        RecyclerView list = stream.findViewById(R.id.page_weather_info_stream_rv);
        // "Settled" means more than four items and no view holder for the last position, which
        // means the last item is not laid out on screen.
        BooleanSupplier settled = () -> list.getAdapter().getItemCount() > 4
                && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) == null;
        waitUntil("two pages", settled);
        // The first four rows must show the feed's titles in order; feedTitle wraps the index by
        // the feed's size.
        for (int i = 0; i < 4; i++) {
            list.scrollToPosition(i);
            idle();
            assertEquals(feedTitle(i), text(list.findViewHolderForAdapterPosition(i).itemView, R.id.native_cpu_title));
        }
        list.scrollToPosition(0);
        waitUntil("settled", settled);

        System.setProperty("mrtq.server", "http://127.0.0.1:1");
        // Index of the last item, which the test expects to show the failure text once the server
        // cannot be reached.
        int shown = list.getAdapter().getItemCount() - 1;
        try {
            list.scrollToPosition(shown);
            waitUntil("failure on the footer", () -> list.findViewHolderForAdapterPosition(shown) != null
                    && "加载失败，请点我重试".equals(((TextView) list.findViewHolderForAdapterPosition(shown).itemView).getText().toString()));
        } finally {
            System.setProperty("mrtq.server", server.baseUrl());
        }
        // The server answers again, so tapping the failed footer must load a further page and grow
        // the list beyond shown + 1 items.
        list.findViewHolderForAdapterPosition(shown).itemView.performClick();
        waitUntil("a further page", () -> list.getAdapter().getItemCount() > shown + 1);
    }

    /**
     * Equal temperatures are the case under test: every drawn point must still land strictly
     * inside the 300px height, and a NaN y would fail because both comparisons are false for NaN.
     * The first series is created with its fill flag true and the second with false, so three
     * paths are expected.
     */
    @Test
    public void theForecastCurveDrawsEqualTemperaturesAndFillsEachSeriesByItsOwnFlag() {
        HourlyForecastView chart = new HourlyForecastView(app);
        chart.initData(Arrays.asList(5, 5, 5, 5), 64, true, Color.RED, Color.BLUE);
        chart.initData2(Arrays.asList(5, 5, 5, 5), false, Color.GREEN, Color.YELLOW);
        chart.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, chart.getMeasuredWidth(), chart.getMeasuredHeight());
        List<Float> pointsY = new ArrayList<>();
        int[] paths = new int[1];
        // A Canvas subclass that records circle centres and counts paths instead of drawing them.
        chart.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                pointsY.add(cy);
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                paths[0]++;
            }
        });
        assertEquals("line and fill of the first series, line of the second", 3, paths[0]);
        // Sixteen circles are expected for the four values of each of the two series.
        assertEquals(16, pointsY.size());
        for (float y : pointsY) {
            assertTrue(y > 0 && y < 300);
        }
    }

    // ---- the app's own steps ----

    private void launchAndAgree() {
        // Clicks the use button on any shown PermissionStatementDialog, then waits until a
        // district search finds an entry, because adding cities by search relies on that table.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PermissionStatementDialog) {
                dialog.findViewById(R.id.btn_use).performClick();
            }
        }
        idle();
        DistrictUtil districts = DistrictUtil.getInstance(app);
        waitUntil("district table", () -> !districts.getAreaInfoBeansBySearchingInfo("喀什").isEmpty());
    }

    /**
     * Lets addCity run an action chosen by the caller on the city screen it built.
     */
    private interface Step {
        void run(CityManageActivity activity);
    }

    /** Runs the city screen the tab opened, then hands its result back to the tab. */
    private void addCity(Step step, String search) {
        // Pops the startActivityForResult call the tab made. After the step, the city screen must
        // have finished itself, and its result code and intent are delivered back to the tab as
        // the system would deliver them.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityManageActivity.class.getName(), request.intent.getComponent().getClassName());
        CityManageActivity cityManage = Robolectric.buildActivity(CityManageActivity.class, request.intent).setup().get();
        if (search != null) {
            ((EditText) cityManage.findViewById(R.id.city_manage_search)).setText(search);
            idle();
        }
        step.run(cityManage);
        assertTrue(cityManage.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(cityManage).getResultCode(), shadowOf(cityManage).getResultIntent());
        idle();
    }

    /** Adds a city found by search and gives its page, once loaded when asked. */
    private WeatherItemView addSearchedCity(String search, String adcode, boolean loaded) {
        // The location title must then show the searched name, so callers pass the city's exact
        // displayed name as the search text.
        main.findViewById(R.id.fragment_weather_add).performClick();
        addCity(cityManage -> clickRow(cityManage.findViewById(R.id.city_manage_search_rv), search), search);
        assertEquals(search, text(main, R.id.fragment_weather_location));
        return page(adcode, loaded);
    }

    private void clickRow(RecyclerView list, String name) {
        // Only children that are laid out are searched, so the row must be on screen; if it is
        // absent, the AssertionError names it.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.item_city_name)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private Activity open(Class<? extends Activity> type) {
        // Pops the next recorded started intent and builds that screen from it; it fails if the
        // intent targets another class.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The page of the pager that is on screen. */
    private static View current(ViewPager pager) {
        // The page on screen is the child whose left edge equals the pager's horizontal scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    /** The page of that city, once its weather has arrived when asked. */
    private WeatherItemView page(String adcode, boolean loaded) {
        // Searches only the pager's attached children. With loaded true, a page that still reports
        // missing data does not count yet, so the wait goes on.
        ViewPager pager = main.findViewById(R.id.fragment_weather_pager);
        WeatherItemView[] found = new WeatherItemView[1];
        waitUntil("page of " + adcode, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) instanceof WeatherItemView) {
                    WeatherItemView page = (WeatherItemView) pager.getChildAt(i);
                    if (page.getAreaInfoBean() != null && adcode.equals(page.getAreaInfoBean().getAdcode())
                            && !(loaded && page.getIfMissingData())) {
                        found[0] = page;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private void assertPageShowsServerWeather(WeatherItemView page, String adcode) throws IOException {
        assertTemperature(page, realtime(adcode));
        idle();
        // The hourly time is compared as characters 11 to 15 of the server's datetime, the five
        // characters after the date and a separator.
        JsonObject first = server("getHourlyWeather.html", adcode).getAsJsonObject("hourly")
                .getAsJsonArray("temperature").get(0).getAsJsonObject();
        RecyclerView hours = page.findViewById(R.id.weather_24hour_rv);
        // Exactly 24 hourly and 15 daily entries are expected, with the first day labelled 今天.
        assertEquals(24, hours.getAdapter().getItemCount());
        View hour = hours.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(first.get("datetime").getAsString().substring(11, 16), text(hour, R.id.weather_hourly_time));
        assertEquals((int) first.get("value").getAsDouble() + "°", text(hour, R.id.weather_hourly_temperature));
        JsonArray temperatures = server("getDailyWeather.html", adcode).getAsJsonObject("daily").getAsJsonArray("temperature");
        RecyclerView days = page.findViewById(R.id.weather_15day_rv);
        assertEquals(15, days.getAdapter().getItemCount());
        View today = days.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("今天", text(today, R.id.weather_15day_dayofweek));
        assertEquals((int) temperatures.get(0).getAsJsonObject().get("max").getAsDouble() + "°",
                text(today, R.id.weather_15day_temperature));
    }

    private void assertTemperature(WeatherItemView page, JsonObject realtime) {
        // the server's temperature moves with the minute: allow a degree between the two asks
        int expected = (int) realtime.get("temperature").getAsDouble();
        // The delta of 1 in assertEquals is the one-degree allowance.
        assertEquals(expected, Integer.parseInt(text(page, R.id.page_weather_card1_temperature)), 1);
    }

    // ---- the stand-in server asked directly ----

    private static JsonObject realtime(String adcode) throws IOException {
        return server("getRealtimeWeather.html", adcode).getAsJsonObject("realtime");
    }

    /** Data (or Data.result) of one of the server's answers. */
    private static JsonObject server(String path, String adcode) throws IOException {
        // Posts a form body with the channel and the adcode to the server's api path, then parses
        // the response as JSON.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/api/mrtq/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("channal=mrtq_vivo&adcode=" + adcode).getBytes(StandardCharsets.UTF_8));
        }
        JsonObject data = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("Data");
        // Some answers nest their payload under Data.result, while others put it directly in Data.
        return data.has("result") ? data.getAsJsonObject("result") : data;
    }

    /** The title of the feed's item at that index of the info stream's channel. */
    private static String feedTitle(int index) {
        // Reads the array of channel 1022; index % size wraps indices past the end, so with 3
        // items index 4 gives item 1.
        JsonArray items = Data.json("news_feed.json").getAsJsonObject().getAsJsonObject("channels").getAsJsonArray("1022");
        return items.get(index % items.size()).getAsJsonObject().get("title").getAsString();
    }

    private static String first(JsonObject lifeIndex, String list, String field) {
        // The named field of the first entry in the named life-index list.
        return lifeIndex.getAsJsonArray(list).get(0).getAsJsonObject().get(field).getAsString();
    }

    // ---- helpers ----

    private static String text(Activity activity, int id) {
        // Throws if the view is missing or is not a TextView, instead of returning null.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper by 100ms of clock, running everything that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time; an interrupted sleep is turned into an
        // AssertionError so that callers need not declare InterruptedException.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

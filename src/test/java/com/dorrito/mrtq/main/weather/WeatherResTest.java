/*
 * Checks WeatherRes's static lookups, which turn weather codes, wind, AQI and UV values into
 * texts, colours and resources, and checks how the life-index config is fetched. The config test
 * first runs against a stub server. It then switches the server address so that no server answers,
 * and checks three cases in turn: the cached file answers while fresh, it still answers once
 * expired, and the request fails once the file is deleted.
 */
package com.dorrito.mrtq.main.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.bean.CustomDescLifeIndexBean;
import com.dorrito.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WeatherResTest {

    /**
     * Values outside each table fall back to "-", to "" for UV, or to AQI.N for a non-number, and
     * each boundary is checked on both sides.
     */
    @Test
    public void mapsWeatherCodesWindAqiAndUv() {
        assertEquals("晴", WeatherRes.getWeatherDescription("CLEAR_NIGHT"));
        assertEquals("-", WeatherRes.getWeatherDescription("HAIL"));
        assertEquals(R.mipmap.icon_rain04, WeatherRes.getTopWeatherIconResId("STORM_RAIN"));
        assertEquals(R.mipmap.icon_info, WeatherRes.getBottomWeatherIconResId("HAIL"));
        assertEquals(R.mipmap.bg_rainy, WeatherRes.getWeatherBGResId("WIND"));
        assertEquals(R.mipmap.city_bg6, WeatherRes.getCityCardBgResId("WIND"));
        assertEquals(R.drawable.shape_weather_header1, WeatherRes.getWeatherHeaderResId(R.mipmap.bg_sunny));
        assertEquals(R.drawable.shape_weather_header3, WeatherRes.getWeatherHeaderResId(0));

        // 5 still maps to grade 1 while 5.5 is grade 2; 220 is the top of grade 17, and 221 is
        // already out of range.
        assertEquals("0级", WeatherRes.getWindGrade("0.5"));
        assertEquals("1级", WeatherRes.getWindGrade("5"));
        assertEquals("2级", WeatherRes.getWindGrade("5.5"));
        assertEquals("17级", WeatherRes.getWindGrade("220"));
        assertEquals("-", WeatherRes.getWindGrade("221"));
        assertEquals("-", WeatherRes.getWindGrade("calm"));

        // 350 wraps round to north; 78 is still north-east while 90 is east; a non-number gives
        // "-".
        assertEquals("北", WeatherRes.getWindDirection("350"));
        assertEquals("东北", WeatherRes.getWindDirection("78"));
        assertEquals("东", WeatherRes.getWindDirection("90"));
        assertEquals("西南", WeatherRes.getWindDirection("236.25"));
        assertEquals("-", WeatherRes.getWindDirection("NaN"));

        // 50 is the top of A while 50.1 is already B; 200 is in D while 201 is in E.
        assertEquals(WeatherRes.AQI.A, WeatherRes.getAQI("50"));
        assertEquals(WeatherRes.AQI.B, WeatherRes.getAQI("50.1"));
        assertEquals(WeatherRes.AQI.D, WeatherRes.getAQI("200"));
        assertEquals(WeatherRes.AQI.E, WeatherRes.getAQI("201"));
        assertEquals(WeatherRes.AQI.N, WeatherRes.getAQI("--"));
        // An AQI that could not be parsed still gets the green background and white text.
        assertEquals(R.drawable.shape_aqi_green, WeatherRes.getAQIBGResId(WeatherRes.AQI.N));
        assertEquals(Color.WHITE, WeatherRes.getAQITextColor(WeatherRes.AQI.N));
        assertEquals(Color.parseColor("#FF3434"), WeatherRes.getAQITextColor(WeatherRes.AQI.E));

        assertEquals("无", WeatherRes.getUltravioletGrade("0"));
        assertEquals("弱", WeatherRes.getUltravioletGrade("4"));
        assertEquals("极强", WeatherRes.getUltravioletGrade("11"));
        assertEquals("", WeatherRes.getUltravioletGrade("-1"));
        assertEquals(90f, WeatherRes.getWindIconRotation("90"), 0);
    }

    /**
     * The first request must reach the server and leave a life_index_config.json file behind;
     * every later request must then be answered from that file or fail.
     */
    @Test
    public void lifeIndexConfigComesFromTheServerThenFromItsCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.startAndPointApp();
        try {
            CustomDescLifeIndexBean fromServer = (CustomDescLifeIndexBean) request();
            assertEquals(7, fromServer.getInterval());
            assertEquals("紫外线弱，外出无需特别防护。", fromServer.getConfig_list().getUltraviolet().get(0).getCustom_desc());
            assertTrue(new File(context.getFilesDir(), "life_index_config.json").exists());
        } finally {
            server.stop();
        }
        // From here on no server answers, so each result must come from the cache file or end in
        // onFailure.
        System.setProperty("mrtq.server", "http://127.0.0.1:1");
        try {
            // fresh cache: answered without the server
            assertEquals(7, ((CustomDescLifeIndexBean) request()).getInterval());
            // expired cache and no server: the old copy still answers
            context.getSharedPreferences("life_index_config", Context.MODE_PRIVATE).edit().putLong("timeStamp", 0).commit();
            // The expired copy still answers in full; its comfort list holds 4 entries.
            assertEquals(4, ((CustomDescLifeIndexBean) request()).getConfig_list().getComfort().size());
            // nothing cached and no server: a failure
            assertTrue(new File(context.getFilesDir(), "life_index_config.json").delete());
            assertTrue(request() instanceof Exception);
        } finally {
            // Cleared in finally so the override does not reach later tests, even if an assertion
            // failed.
            System.clearProperty("mrtq.server");
        }
    }

    /** The config, or the exception of onFailure. */
    private static Object request() throws InterruptedException {
        // A one-element array, so the anonymous callback can store whichever answer arrives. The
        // loop idles the main looper so that a callback posted there is delivered, and it fails
        // after 10 seconds without an answer.
        Object[] answer = new Object[1];
        WeatherRes.getLifeIndexCustomDesc(new WeatherRes.LifeIndexCallback() {
            @Override
            public void onLifeIndexGet(CustomDescLifeIndexBean bean) {
                answer[0] = bean;
            }

            @Override
            public void onFailure(Exception e) {
                answer[0] = e;
            }
        });
        long deadline = System.currentTimeMillis() + 10_000;
        while (answer[0] == null) {
            assertTrue("no answer", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }
}

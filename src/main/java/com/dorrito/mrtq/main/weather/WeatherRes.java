/*
 * Turns weather readings into display values: Chinese labels, grade text, resource ids, colours
 * and a rotation angle. The readings arrive as condition code strings such as "CLEAR_DAY" or as
 * numeric strings. Numeric parsers catch any parse failure and return a placeholder such as "-",
 * AQI.N, 0 or an empty string. The condition-code switches need a non-null code and send unknown
 * codes to a default. getAQI produces the AQI value that getAQIBGResId and getAQITextColor take,
 * and getWeatherBGResId produces the id that getWeatherHeaderResId takes. getLifeIndexCustomDesc
 * loads a life-index description config from a cached file or by an HTTP POST and hands it to a
 * callback on the main thread.
 */
package com.dorrito.mrtq.main.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.dorrito.mrtq.App;
import com.dorrito.mrtq.R;
import com.dorrito.mrtq.bean.CustomDescLifeIndexBean;
import com.dorrito.mrtq.http.ServerSetting;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WeatherRes {
    /**
     * Day and night variants of clear and partly cloudy share one label, and any unrecognised code
     * gives "-". A null code throws NullPointerException, because switching on a String
     * dereferences it.
     */
    public static String getWeatherDescription(String weather) {
        switch (weather) {
            case "CLEAR_DAY":
            case "CLEAR_NIGHT":
                return "晴";
            case "PARTLY_CLOUDY_DAY":
            case "PARTLY_CLOUDY_NIGHT":
                return "多云";
            case "CLOUDY":
                return "阴";
            case "LIGHT_HAZE":
                return "轻度雾霾";
            case "MODERATE_HAZE":
                return "中度雾霾";
            case "HEAVY_HAZE":
                return "重度雾霾";
            case "LIGHT_RAIN":
                return "小雨";
            case "MODERATE_RAIN":
                return "中雨";
            case "HEAVY_RAIN":
                return "大雨";
            case "STORM_RAIN":
                return "暴雨";
            case "FOG":
                return "雾";
            case "LIGHT_SNOW":
                return "小雪";
            case "MODERATE_SNOW":
                return "中雪";
            case "HEAVY_SNOW":
                return "大雪";
            case "STORM_SNOW":
                return "暴雪";
            case "DUST":
                return "浮尘";
            case "SAND":
                return "沙尘";
            case "WIND":
                return "大风";
            default:
                return "-";
        }
    }

    /**
     * Walks upward through inclusive upper bounds and returns the first grade whose bound the
     * value does not exceed. For example, "12.5" passes the 11 bound and stops at the 19 bound,
     * giving "3级". A null or non-numeric string is caught and gives "-".
     */
    public static String getWindGrade(String windSpeed) {
        try {
            double speed = Double.parseDouble(windSpeed);
            // Only the lowest step uses a strict bound, so exactly 1 falls into "1级" rather than
            // "0级". Negative values also land here.
            if (speed < 1) {
                return "0级";
            } else if (speed <= 5) {
                return "1级";
            } else if (speed <= 11) {
                return "2级";
            } else if (speed <= 19) {
                return "3级";
            } else if (speed <= 28) {
                return "4级";
            } else if (speed <= 38) {
                return "5级";
            } else if (speed <= 49) {
                return "6级";
            } else if (speed <= 61) {
                return "7级";
            } else if (speed <= 74) {
                return "8级";
            } else if (speed <= 88) {
                return "9级";
            } else if (speed <= 102) {
                return "10级";
            } else if (speed <= 117) {
                return "11级";
            } else if (speed <= 133) {
                return "12级";
            } else if (speed <= 149) {
                return "13级";
            } else if (speed <= 166) {
                return "14级";
            } else if (speed <= 183) {
                return "15级";
            } else if (speed <= 201) {
                return "16级";
            } else if (speed <= 220) {
                return "17级";
            } else {
                return "-";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "-";
        }
    }

    /**
     * Treats the value as degrees and splits the circle into 22.5-degree sectors centred on the
     * compass points. Several adjacent sectors return the same label. For example, 30, 45 and 70
     * all give "东北".
     */
    public static String getWindDirection(String wind) {
        try {
            double windF = Double.parseDouble(wind);
            // North wraps around zero, so it needs both a greater-than test near the top of the
            // range and a less-or-equal test near the bottom. Every value up to 11.25, including
            // negatives, is north.
            if (windF > 348.75 || windF <= 11.25) {
                return "北";
            } else if (windF <= 33.75) {
                return "东北";
            } else if (windF <= 56.25) {
                return "东北";
            } else if (windF <= 78.75) {
                return "东北";
            } else if (windF <= 101.25) {
                return "东";
            } else if (windF <= 123.75) {
                return "东南";
            } else if (windF <= 146.25) {
                return "东南";
            } else if (windF <= 168.75) {
                return "东南";
            } else if (windF <= 191.25) {
                return "南";
            } else if (windF <= 213.75) {
                return "西南";
            } else if (windF <= 236.25) {
                return "西南";
            } else if (windF <= 258.75) {
                return "西南";
            } else if (windF <= 281.25) {
                return "西";
            } else if (windF <= 303.75) {
                return "西北";
            } else if (windF <= 326.25) {
                return "西北";
            } else if (windF <= 348.75) {
                return "西北";
            } else {
                return "-";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "-";
        }
    }

    /**
     * Air-quality bands, each carrying its display text. N is the band used when the input could
     * not be parsed.
     */
    public enum AQI {
        A("优"), B("良"), C("轻度污染"), D("中度污染"), E("重度污染"), N("-");
        private String desc;

        AQI(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }
    /**
     * Maps a numeric string to a band by inclusive upper bounds of 50, 100, 150 and 200. For
     * example, "120" gives C and "200" gives D. A parse failure gives N, but "NaN" parses and
     * fails every comparison, so it lands in E.
     */
    public static AQI getAQI(String aqi) {
        try {
            double value = Double.parseDouble(aqi);
            if (value <= 50) {
                return AQI.A;
            } else if (value <= 100) {
                return AQI.B;
            } else if (value <= 150) {
                return AQI.C;
            } else if (value <= 200) {
                return AQI.D;
            } else {
                return AQI.E;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return AQI.N;
        }
    }

    /**
     * Background drawable for an AQI chip. N shares green with A through the default branch, and a
     * null argument throws NullPointerException from the enum switch.
     */
    public static int getAQIBGResId(AQI aqi) {
        switch (aqi) {
            case A:
                return R.drawable.shape_aqi_green;
            case B:
                return R.drawable.shape_aqi_blue;
            case C:
                return R.drawable.shape_aqi_orange;
            case D:
                return R.drawable.shape_aqi_purple;
            case E:
                return R.drawable.shape_aqi_red;
            default:
                return R.drawable.shape_aqi_green;
        }
    }

    /**
     * Text colour matching the chip from getAQIBGResId. N falls through to white instead of one of
     * the band colours.
     */
    public static int getAQITextColor(AQI aqi) {
        switch (aqi) {
            case A:
                //59CD9B
                return Color.parseColor("#59CD9B");
            case B:
                //00C9FF
                return Color.parseColor("#00C9FF");
            case C:
                //FC6523
                return Color.parseColor("#FC6523");
            case D:
                //B936FF
                return Color.parseColor("#B936FF");
            case E:
                //FF3434
                return Color.parseColor("#FF3434");
            default:
                return Color.WHITE;
        }
    }
    /**
     * Picks the icon from the set with the "0" or "0N" suffixes, covering the same twenty codes as
     * getBottomWeatherIconResId but drawing on a separate set of mipmaps. Unknown codes show
     * icon_info.
     */
    public static int getTopWeatherIconResId(String weather) {
        switch (weather) {
            case "CLEAR_DAY":
                return R.mipmap.icon_sun01;
            case "CLEAR_NIGHT":
                return R.mipmap.icon_night02;
            case "PARTLY_CLOUDY_DAY":
                return R.mipmap.icon_sun02;
            case "PARTLY_CLOUDY_NIGHT":
                return R.mipmap.icon_night01;
            case "CLOUDY":
                return R.mipmap.icon_cloud0;
            case "LIGHT_HAZE":
                return R.mipmap.icon_smog01;
            case "MODERATE_HAZE":
                return R.mipmap.icon_smog02;
            case "HEAVY_HAZE":
                return R.mipmap.icon_smog03;
            case "LIGHT_RAIN":
                return R.mipmap.icon_rain01;
            case "MODERATE_RAIN":
                return R.mipmap.icon_rain02;
            case "HEAVY_RAIN":
                return R.mipmap.icon_rain03;
            case "STORM_RAIN":
                return R.mipmap.icon_rain04;
            case "FOG":
                return R.mipmap.icon_wu0;
            case "LIGHT_SNOW":
                return R.mipmap.icon_snow01;
            case "MODERATE_SNOW":
                return R.mipmap.icon_snow02;
            case "HEAVY_SNOW":
                return R.mipmap.icon_snow03;
            case "STORM_SNOW":
                return R.mipmap.icon_snow04;
            case "DUST":
                return R.mipmap.icon_hui0;
            case "SAND":
                return R.mipmap.icon_sha0;
            case "WIND":
                return R.mipmap.icon_feng0;
            default:
                return R.mipmap.icon_info;
        }
    }
    /**
     * The second icon set, used for the same codes as getTopWeatherIconResId. Unknown codes also
     * fall back to icon_info.
     */
    public static int getBottomWeatherIconResId(String weather) {
        switch (weather) {
            case "CLEAR_DAY":
                return R.mipmap.icon_sun1;
            case "CLEAR_NIGHT":
                return R.mipmap.icon_night2;
            case "PARTLY_CLOUDY_DAY":
                return R.mipmap.icon_sun2;
            case "PARTLY_CLOUDY_NIGHT":
                return R.mipmap.icon_night1;
            case "CLOUDY":
                return R.mipmap.icon_cloud;
            case "LIGHT_HAZE":
                return R.mipmap.icon_smog1;
            case "MODERATE_HAZE":
                return R.mipmap.icon_smog2;
            case "HEAVY_HAZE":
                return R.mipmap.icon_smog3;
            case "LIGHT_RAIN":
                return R.mipmap.icon_rain1;
            case "MODERATE_RAIN":
                return R.mipmap.icon_rain2;
            case "HEAVY_RAIN":
                return R.mipmap.icon_rain3;
            case "STORM_RAIN":
                return R.mipmap.icon_rain4;
            case "FOG":
                return R.mipmap.icon_wu;
            case "LIGHT_SNOW":
                return R.mipmap.icon_snow1;
            case "MODERATE_SNOW":
                return R.mipmap.icon_snow2;
            case "HEAVY_SNOW":
                return R.mipmap.icon_snow3;
            case "STORM_SNOW":
                return R.mipmap.icon_snow4;
            case "DUST":
                return R.mipmap.icon_hui;
            case "SAND":
                return R.mipmap.icon_sha;
            case "WIND":
                return R.mipmap.icon_feng;
            default:
                return R.mipmap.icon_info;
        }
    }

    /**
     * Returns the parsed direction in degrees as a float for rotating a wind arrow. Because
     * rotation starts at 0 and is only added to on success, a null or unparsable string yields 0.
     * The value is not normalised, so 370 stays 370.
     */
    public static float getWindIconRotation(String wind) {
        float rotation = 0;
        try {
            rotation += Double.valueOf(wind).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Groups the condition codes into five backgrounds. "WIND" has no case of its own, so it falls
     * to the default and gets the rainy background, as does any unknown code.
     * getWeatherHeaderResId expects the id returned here.
     */
    public static int getWeatherBGResId(String weather) {
        switch (weather) {
            case "CLEAR_DAY":
            case "CLEAR_NIGHT":
                return R.mipmap.bg_sunny;
            case "PARTLY_CLOUDY_DAY":
            case "PARTLY_CLOUDY_NIGHT":
            case "CLOUDY":
                return R.mipmap.bg_cloudy;
            case "LIGHT_HAZE":
            case "MODERATE_HAZE":
            case "HEAVY_HAZE":
            case "FOG":
            case "DUST":
            case "SAND":
                return R.mipmap.bg_haze;
            case "LIGHT_SNOW":
            case "MODERATE_SNOW":
            case "HEAVY_SNOW":
            case "STORM_SNOW":
                return R.mipmap.bg_snowy;
            case "LIGHT_RAIN":
            case "MODERATE_RAIN":
            case "HEAVY_RAIN":
            case "STORM_RAIN":
            default:
                return R.mipmap.bg_rainy;
        }
    }


    /**
     * Grades a UV index by half-open ranges (lower, upper], with exactly 0 getting its own label.
     * A negative number or NaN matches no branch, and a parse failure is caught, so both reach the
     * final return of an empty string rather than "-".
     */
    public static String getUltravioletGrade(String index) {
        try {
            double uv = Double.parseDouble(index);
            if (uv == 0) {
                return "无";
            } else if (uv > 0 && uv <= 2) {
                return "很弱";
            } else if (uv > 2 && uv <= 4) {
                return "弱";
            } else if (uv > 4 && uv <= 6) {
                return "中等";
            } else if (uv > 6 && uv <= 8) {
                return "强";
            } else if (uv > 8 && uv <= 10) {
                return "很强";
            } else if (uv > 10) {
                return "极强";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Card background per condition group. "CLOUDY" and "WIND" share city_bg6. Unknown codes leave
     * the switch without a return and use city_bg1, the same image as clear weather.
     */
    public static int getCityCardBgResId(String weather) {
        switch (weather) {
            case "CLEAR_DAY":
            case "CLEAR_NIGHT":
                return R.mipmap.city_bg1;
            case "PARTLY_CLOUDY_DAY":
            case "PARTLY_CLOUDY_NIGHT":
                return R.mipmap.city_bg2;
            case "LIGHT_RAIN":
            case "MODERATE_RAIN":
            case "HEAVY_RAIN":
            case "STORM_RAIN":
                return R.mipmap.city_bg3;
            case "LIGHT_SNOW":
            case "MODERATE_SNOW":
            case "HEAVY_SNOW":
            case "STORM_SNOW":
                return R.mipmap.city_bg4;
            case "LIGHT_HAZE":
            case "MODERATE_HAZE":
            case "HEAVY_HAZE":
            case "FOG":
            case "DUST":
            case "SAND":
                return R.mipmap.city_bg5;
            case "CLOUDY":
            case "WIND":
                return R.mipmap.city_bg6;
        }
        return R.mipmap.city_bg1;
    }

    /**
     * Receives the result of getLifeIndexCustomDesc. Both methods are always invoked through the
     * main-looper handler, so implementations may touch views.
     */
    public interface LifeIndexCallback {
        void onLifeIndexGet(CustomDescLifeIndexBean bean);

        void onFailure(Exception e);
    }

    /**
     * Serves the config from the cache file while it is younger than the bean's own interval in
     * days, and otherwise POSTs to the server. If the request fails, a cached copy is still
     * preferred, even a stale one. A null callback is accepted; the result is then dropped.
     */
    public static void getLifeIndexCustomDesc(LifeIndexCallback callback) {
        Context context = App.getContext();
        // Every delivery goes through this handler, because OkHttp runs its callbacks on a
        // background thread and the cached path should also reach the callback asynchronously.
        Handler uiHandler = new Handler(Looper.getMainLooper());

        File cacheFile = new File(context.getFilesDir().getAbsolutePath() + "/life_index_config.json");
        if (cacheFile.exists()) {
            CustomDescLifeIndexBean fromCache = dealFromCache(cacheFile);
            if (fromCache != null) {
                long interval = fromCache.getInterval();
                // A missing timestamp defaults to 0, which makes the age equal to the current
                // epoch time, so the cache counts as expired and a fetch follows.
                long timeStamp = getLifeIndexConfig(context).getLong("timeStamp", 0);
                long now = System.currentTimeMillis();
                // the cached config stays valid for "interval" days
                if (now  - timeStamp < interval * 24 * 3600 * 1000) {
                    uiHandler.post(() -> {
                        if (callback != null) {
                            callback.onLifeIndexGet(fromCache);
                        }
                    });
                    // Returning here skips the network request entirely while the cache is fresh.
                    return;
                }
            }
        } else {
            try {
                // Only runs when no cache file exists, so the parent directory is in place before
                // onResponse writes to it.
                cacheFile.getParentFile().mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Form field name and value are sent exactly as the server expects them; the address
        // passes through ServerSetting.rewrite before use.
        RequestBody body = new FormBody.Builder().add("channal", "mrtq_vivo").build();
        Request request = new Request.Builder().url(ServerSetting.rewrite("https://service.example/api/mrtq/getCustomDesc.html"))
                .post(body).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure falls back to whatever the cache file holds, regardless of its
                // age. onFailure is reported only when the file is missing or unreadable.
                CustomDescLifeIndexBean fromCache = dealFromCache(cacheFile);
                if (fromCache != null) {
                    uiHandler.post(() -> {
                        if (callback != null) {
                            callback.onLifeIndexGet(fromCache);
                        }
                    });
                } else {
                    uiHandler.post(() -> {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The payload must be a JSON object with a "Data" object. A top-level array
                    // fails the cast and a missing key makes getJSONObject throw. Both land in the
                    // catch below and report onFailure without trying the cache.
                    String json = response.body().string();
                    JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
                    JSONObject res = jsonObject.getJSONObject("Data");
                    // Only the inner "Data" object is cached, so dealFromCache parses the same
                    // shape that is parsed from the response below.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile)));
                    writer.write(res.toString());
                    writer.flush();
                    writer.close();

                    // The timestamp is recorded after the file write succeeds, so a failed write
                    // never marks an old file as fresh.
                    getLifeIndexConfig(context).edit()
                            .putLong("timeStamp", System.currentTimeMillis())
                            .apply();

                    CustomDescLifeIndexBean customDescLifeIndexBean = new Gson().fromJson(res.toString(), CustomDescLifeIndexBean.class);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onLifeIndexGet(customDescLifeIndexBean);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(e);
                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * Joins all lines without separators, which keeps JSON intact, and parses the result with
     * Gson. Any failure, including a missing file, is swallowed and gives null, which callers
     * treat as no cache.
     */
    private static CustomDescLifeIndexBean dealFromCache(File cacheFile) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile)))) {
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return new Gson()
                    .fromJson(builder.toString(), CustomDescLifeIndexBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Private preferences file holding the single "timeStamp" entry: the epoch milliseconds of the
     * last successful fetch.
     */
    private static SharedPreferences getLifeIndexConfig(Context context) {
        return context.getSharedPreferences("life_index_config", Context.MODE_PRIVATE);
    }

    /**
     * Expects an id returned by getWeatherBGResId and maps each background to its header shape.
     * Any other id, such as one from getCityCardBgResId, gets the cloudy header
     * shape_weather_header3.
     */
    public static int getWeatherHeaderResId(int weatherBg) {
        switch (weatherBg) {
            case R.mipmap.bg_cloudy:
                return R.drawable.shape_weather_header3;
            case R.mipmap.bg_haze:
                return R.drawable.shape_weather_header2;
            case R.mipmap.bg_rainy:
                return R.drawable.shape_weather_header5;
            case R.mipmap.bg_snowy:
                return R.drawable.shape_weather_header4;
            case R.mipmap.bg_sunny:
                return R.drawable.shape_weather_header1;
            default:
                return R.drawable.shape_weather_header3;
        }

    }
}

/*
 * Part of the stand-in server (see StubServer): the weather endpoints of the app's API (area lookup, hot cities, life-index descriptions, realtime/hourly/daily weather).
 * Places come from the app's own district table (src/main/assets/adcode.txt); the weather is computed for the current
 * time (China time) from the model in stubs/data/weather.json: a seasonal temperature by latitude, a sky kind drawn per
 * half day from a hash of the place and the date, a daily temperature curve, and sunrise/sunset from the sun's position.
 */
package com.dorrito.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike a live weather service, which reports observed and forecast conditions, every value here
 * is a deterministic function of the place key, the current China-time clock and weather.json, so
 * repeated calls for the same place within the same minute give identical answers and nothing
 * reflects real weather.
 */
final class WeatherApi {
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmxxx");
    private static final String[] KEYS = {"adcode", "lng", "lat", "province", "city", "district", "formatted_address"};

    private WeatherApi() {
    }

    static void install(StubServer server) {
        server.route(AppApi.PREFIX + "getAreaCode.html", WeatherApi::areaCode);
        server.route(AppApi.PREFIX + "getHotCity.html", WeatherApi::hotCity);
        server.route(AppApi.PREFIX + "getCustomDesc.html",
                request -> request.sendEnvelope(0, "ok", Data.json("weather.json").getAsJsonObject().get("custom_desc_config")));
        server.route(AppApi.PREFIX + "getRealtimeWeather.html", request -> weather(request, "realtime"));
        server.route(AppApi.PREFIX + "getHourlyWeather.html", request -> weather(request, "hourly"));
        server.route(AppApi.PREFIX + "getDailyWeather.html", request -> weather(request, "daily"));
    }

    // ---- places ----

    /** Rows of the district table: adcode, lng, lat, province, city, district, formatted_address. */
    private static List<String[]> districts() throws IOException {
        File table = new File(Data.dir(), "../../src/main/assets/adcode.txt");
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(table.toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] row = line.split(",", -1);
            if (row.length == KEYS.length) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static Map<String, Object> area(String[] row, String lng, String lat) {
        Map<String, Object> area = new LinkedHashMap<>();
        for (int i = 0; i < KEYS.length; i++) {
            area.put(KEYS[i], row[i]);
        }
        area.put("lng", lng);
        area.put("lat", lat);
        return area;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** The district nearest to lng/lat; a city-level row only where its city has no district rows. */
    private static void areaCode(Request request) throws IOException {
        double lng = parse(request.param("lng"));
        double lat = parse(request.param("lat"));
        if (Double.isNaN(lng) || Double.isNaN(lat)) {
            request.sendEnvelope(1, "经纬度无效", null);
            return;
        }
        List<String[]> rows = districts();
        Set<String> citiesWithDistricts = new HashSet<>();
        for (String[] row : rows) {
            if (!row[5].isEmpty()) {
                citiesWithDistricts.add(row[4]);
            }
        }
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        double scale = Math.cos(Math.toRadians(lat));
        for (String[] row : rows) {
            if (row[5].isEmpty() && citiesWithDistricts.contains(row[4])) {
                continue;
            }
            double dx = (parse(row[1]) - lng) * scale;
            double dy = parse(row[2]) - lat;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = row;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("areaInfo", area(nearest, request.param("lng"), request.param("lat")));
        request.sendEnvelope(0, "ok", data);
    }

    private static void hotCity(Request request) throws IOException {
        List<Map<String, Object>> hot = new ArrayList<>();
        List<String[]> rows = districts();
        for (JsonElement adcode : Data.json("weather.json").getAsJsonObject().getAsJsonArray("hot_cities")) {
            for (String[] row : rows) {
                if (row[0].equals(adcode.getAsString())) {
                    hot.add(area(row, row[1], row[2]));
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hotCity", hot);
        request.sendEnvelope(0, "ok", data);
    }

    // ---- weather ----

    private static void weather(Request request, String part) throws IOException {
        String adcode = request.param("adcode", "");
        double lng = parse(request.param("lng"));
        double lat = parse(request.param("lat"));
        for (String[] row : districts()) {
            if (row[0].equals(adcode) && (Double.isNaN(lng) || Double.isNaN(lat))) {
                lng = parse(row[1]);
                lat = parse(row[2]);
            }
        }
        if (Double.isNaN(lng) || Double.isNaN(lat)) {
            request.sendEnvelope(1, "未知地区", null);
            return;
        }
        Model model = new Model(adcode.isEmpty() ? lng + "," + lat : adcode, lng, lat,
                Data.json("weather.json").getAsJsonObject());
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        Map<String, Object> result = new LinkedHashMap<>();
        if (part.equals("realtime")) {
            result.put(part, model.realtime(now.toLocalDateTime()));
        } else if (part.equals("hourly")) {
            result.put(part, model.hourly(now.truncatedTo(ChronoUnit.HOURS)));
        } else {
            result.put(part, model.daily(now.toLocalDate()));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", result);
        request.sendEnvelope(0, "ok", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static double round(double value, int digits) {
        double scale = Math.pow(10, digits);
        return Math.round(value * scale) / scale;
    }

    /** The weather of one place, a pure function of the place, the time and the model data. */
    private static final class Model {
        private final String key;
        private final double lng;
        private final double lat;
        private final JsonObject data;

        Model(String key, double lng, double lat, JsonObject data) {
            this.key = key;
            this.lng = lng;
            this.lat = lat;
            this.data = data;
        }

        /** A number in [0, 1) fixed by the place and (a, b). */
        private double noise(long a, long b) {
            long h = key.hashCode() * 0x9E3779B97F4A7C15L + a * 0xBF58476D1CE4E5B9L + b * 0x94D049BB133111EBL;
            h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
            h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
            h ^= h >>> 31;
            return (h >>> 11) * 0x1.0p-53;
        }

        private double num(JsonObject object, String name) {
            return object.get(name).getAsDouble();
        }

        /** The sky kind of a half day: half 0 is 08-20 h of that day, half 1 is 20-08 h. */
        private JsonObject kind(long day, int half) {
            JsonArray kinds = data.getAsJsonArray("kinds");
            double total = 0;
            for (JsonElement kind : kinds) {
                total += num(kind.getAsJsonObject(), "weight");
            }
            double pick = noise(day * 2 + half, 1) * total;
            for (JsonElement kind : kinds) {
                pick -= num(kind.getAsJsonObject(), "weight");
                if (pick < 0) {
                    return kind.getAsJsonObject();
                }
            }
            return kinds.get(0).getAsJsonObject();
        }

        private JsonObject kindAt(LocalDateTime t) {
            long day = t.toLocalDate().toEpochDay();
            int hour = t.getHour();
            return hour >= 20 ? kind(day, 1) : hour >= 8 ? kind(day, 0) : kind(day - 1, 1);
        }

        private double dayMean(long day) {
            JsonObject climate = data.getAsJsonObject("climate");
            JsonArray mean = climate.getAsJsonArray("mean");
            JsonArray amplitude = climate.getAsJsonArray("amplitude");
            double amp = Math.max(2, amplitude.get(0).getAsDouble() + amplitude.get(1).getAsDouble() * lat);
            int dayOfYear = LocalDate.ofEpochDay(day).getDayOfYear();
            return mean.get(0).getAsDouble() + mean.get(1).getAsDouble() * lat
                    - amp * Math.cos(2 * Math.PI * (dayOfYear - 15) / 365.0)
                    + (noise(day, 2) - 0.5) * 2 * num(climate, "day_variation");
        }

        private double range(long day) {
            return num(kind(day, 0), "range");
        }

        /** Warmest at 14 h, coldest at 2 h. */
        private double temperature(LocalDateTime t) {
            long day = t.toLocalDate().toEpochDay();
            double hour = t.getHour() + t.getMinute() / 60.0;
            return dayMean(day) + range(day) / 2 * Math.cos(2 * Math.PI * (hour - 14) / 24);
        }

        private double humidity(LocalDateTime t) {
            double hour = t.getHour() + t.getMinute() / 60.0;
            return Math.max(0.1, Math.min(1, num(kindAt(t), "humidity") + 0.12 * Math.cos(2 * Math.PI * (hour - 4) / 24)));
        }

        private double windSpeedOfDay(long day) {
            JsonObject wind = data.getAsJsonObject("wind");
            boolean strong = kind(day, 0).get("kind").getAsString().equals("WIND");
            return num(wind, "base") + num(wind, "spread") * noise(day, 3) + (strong ? num(wind, "strong") : 0);
        }

        private double windDirectionOfDay(long day) {
            return 360 * noise(day, 4);
        }

        private double aqiOfDay(long day) {
            return num(kind(day, 0), "aqi") * (0.6 + 0.8 * noise(day, 7));
        }

        private long epochHour(LocalDateTime t) {
            return t.toLocalDate().toEpochDay() * 24 + t.getHour();
        }

        /** Rain turns to snow in the cold; clear and partly cloudy skies get their day or night form. */
        private String skycon(JsonObject kind, double temperature, boolean daytime) {
            String code = kind.get("kind").getAsString();
            JsonObject snow = data.getAsJsonObject("snow");
            if (snow.has(code) && temperature < num(data, "snow_below")) {
                return snow.get(code).getAsString();
            }
            if (code.equals("CLEAR") || code.equals("PARTLY_CLOUDY")) {
                return code + (daytime ? "_DAY" : "_NIGHT");
            }
            return code;
        }

        // sun position (solar declination, equation of time; China time is UTC+8)

        private double declination(LocalDate date) {
            return Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365.0));
        }

        /** Local solar noon in minutes after midnight, China time. */
        private double solarNoon(LocalDate date) {
            double b = 2 * Math.PI * (date.getDayOfYear() - 81) / 364.0;
            double equationOfTime = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
            return 720 + (120 - lng) * 4 - equationOfTime;
        }

        /** Half the day length in minutes (sun's upper edge with refraction, -0.833 degrees). */
        private double halfDay(LocalDate date) {
            double phi = Math.toRadians(lat);
            double delta = declination(date);
            double cos = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(delta))
                    / (Math.cos(phi) * Math.cos(delta));
            return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) * 4;
        }

        private boolean isDaytime(LocalDateTime t) {
            double minute = t.getHour() * 60 + t.getMinute();
            double noon = solarNoon(t.toLocalDate());
            double half = halfDay(t.toLocalDate());
            return minute >= noon - half && minute <= noon + half;
        }

        private String clock(double minutes) {
            int m = (int) Math.round(minutes);
            return String.format("%02d:%02d", m / 60, m % 60);
        }

        /** UV index from the sun's height (grows with its square) and the sky. */
        private int ultraviolet(LocalDateTime t, JsonObject kind) {
            double phi = Math.toRadians(lat);
            double delta = declination(t.toLocalDate());
            double hourAngle = Math.toRadians((t.getHour() * 60 + t.getMinute() - solarNoon(t.toLocalDate())) / 4);
            double sinElevation = Math.sin(phi) * Math.sin(delta) + Math.cos(phi) * Math.cos(delta) * Math.cos(hourAngle);
            double height = Math.max(0, sinElevation);
            return (int) Math.round(11 * num(kind, "uv") * height * height);
        }

        /** Steadman's apparent temperature from temperature, relative humidity and wind (km/h). */
        private double apparent(double temperature, double humidity, double windKmh) {
            double vapour = humidity * 6.105 * Math.exp(17.27 * temperature / (237.7 + temperature));
            return temperature + 0.33 * vapour - 0.70 * windKmh / 3.6 - 4.0;
        }

        private JsonObject comfortLevel(double apparent) {
            JsonArray levels = data.getAsJsonArray("comfort");
            for (JsonElement level : levels) {
                if (apparent >= num(level.getAsJsonObject(), "min")) {
                    return level.getAsJsonObject();
                }
            }
            return levels.get(levels.size() - 1).getAsJsonObject();
        }

        private JsonObject ultravioletLevel(int index) {
            JsonArray levels = data.getAsJsonArray("ultraviolet");
            for (JsonElement level : levels) {
                if (index <= num(level.getAsJsonObject(), "max")) {
                    return level.getAsJsonObject();
                }
            }
            return levels.get(levels.size() - 1).getAsJsonObject();
        }

        private JsonObject level(String list, int index) {
            return data.getAsJsonArray(list).get(index - 1).getAsJsonObject();
        }

        private boolean isRainy(long day) {
            String code = skycon(kind(day, 0), dayMean(day), true);
            for (JsonElement rain : data.getAsJsonArray("rain")) {
                if (rain.getAsString().equals(code)) {
                    return true;
                }
            }
            return false;
        }

        private int carWashing(long day) {
            if (isRainy(day)) {
                return 4;
            }
            if (isRainy(day + 1)) {
                return 3;
            }
            return num(kind(day, 0), "aqi") > 100 || kind(day, 0).get("kind").getAsString().equals("WIND") ? 2 : 1;
        }

        private int coldRisk(long day) {
            JsonObject rule = data.getAsJsonObject("cold_risk_rule");
            double min = dayMean(day) - range(day) / 2;
            if (min < num(rule, "min_4")) {
                return 4;
            }
            if (range(day) >= num(rule, "range_3") || min < num(rule, "min_3")) {
                return 3;
            }
            return range(day) >= num(rule, "range_2") ? 2 : 1;
        }

        private Map<String, Object> index(JsonObject level, Object index, boolean withCustomDesc) {
            Map<String, Object> map = map("index", index, "desc", level.get("desc").getAsString());
            if (withCustomDesc) {
                map.put("custom_desc", level.get("custom_desc").getAsString());
            }
            return map;
        }

        Map<String, Object> realtime(LocalDateTime now) {
            JsonObject kind = kindAt(now);
            long day = now.toLocalDate().toEpochDay();
            double temperature = temperature(now);
            double humidity = humidity(now);
            double speed = windSpeedOfDay(day) * (0.7 + 0.6 * noise(epochHour(now), 5));
            double direction = (windDirectionOfDay(day) + (noise(epochHour(now), 6) - 0.5) * 40 + 360) % 360;
            double apparent = apparent(temperature, humidity, speed);
            int uv = ultraviolet(now, kind);
            boolean rain = data.getAsJsonObject("snow").has(kind.get("kind").getAsString());
            JsonObject comfort = comfortLevel(apparent);
            return map("skycon", skycon(kind, temperature, isDaytime(now)),
                    "temperature", round(temperature, 1),
                    "apparent_temperature", round(apparent, 1),
                    "humidity", round(humidity, 2),
                    "pressure", round(101325 + (noise(day, 9) - 0.5) * 2400 - (rain ? 800 : 0), 0),
                    "visibility", round(num(kind, "visibility") * (0.8 + 0.4 * noise(epochHour(now), 10)), 1),
                    "wind", map("speed", round(speed, 1), "direction", round(direction, 0)),
                    "air_quality", map("aqi", map("chn", Math.round(aqiAt(now)))),
                    "life_index", map(
                            "ultraviolet", index(ultravioletLevel(uv), uv, false),
                            "comfort", index(comfort, comfort.get("index").getAsInt(), false)));
        }

        private double aqiAt(LocalDateTime t) {
            return aqiOfDay(t.toLocalDate().toEpochDay()) * num(kindAt(t), "aqi") / num(kind(t.toLocalDate().toEpochDay(), 0), "aqi")
                    * (0.85 + 0.3 * noise(epochHour(t), 8));
        }

        Map<String, Object> hourly(ZonedDateTime start) {
            List<Object> temperature = new ArrayList<>();
            List<Object> skycon = new ArrayList<>();
            List<Object> wind = new ArrayList<>();
            List<Object> aqi = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                ZonedDateTime at = start.plusHours(i);
                LocalDateTime t = at.toLocalDateTime();
                String datetime = DATETIME.format(at);
                long day = t.toLocalDate().toEpochDay();
                double value = temperature(t);
                temperature.add(map("datetime", datetime, "value", round(value, 1)));
                skycon.add(map("datetime", datetime, "value", skycon(kindAt(t), value, isDaytime(t))));
                wind.add(map("datetime", datetime,
                        "speed", round(windSpeedOfDay(day) * (0.7 + 0.6 * noise(epochHour(t), 5)), 1),
                        "direction", round((windDirectionOfDay(day) + (noise(epochHour(t), 6) - 0.5) * 40 + 360) % 360, 0)));
                aqi.add(map("datetime", datetime, "value", map("chn", Math.round(aqiAt(t)))));
            }
            return map("temperature", temperature, "skycon", skycon, "wind", wind,
                    "air_quality", map("aqi", aqi));
        }

        Map<String, Object> daily(LocalDate today) {
            List<Object> temperature = new ArrayList<>();
            List<Object> skycon = new ArrayList<>();
            List<Object> skyconDay = new ArrayList<>();
            List<Object> skyconNight = new ArrayList<>();
            List<Object> wind = new ArrayList<>();
            List<Object> aqi = new ArrayList<>();
            List<Object> humidity = new ArrayList<>();
            List<Object> astro = new ArrayList<>();
            List<Object> comfort = new ArrayList<>();
            List<Object> ultraviolet = new ArrayList<>();
            List<Object> carWashing = new ArrayList<>();
            List<Object> coldRisk = new ArrayList<>();
            for (int i = 0; i < 15; i++) {
                LocalDate date = today.plusDays(i);
                long day = date.toEpochDay();
                String datetime = DATETIME.format(date.atStartOfDay(ZONE));
                double mean = dayMean(day);
                double range = range(day);
                JsonObject dayKind = kind(day, 0);
                JsonObject nightKind = kind(day, 1);
                temperature.add(map("date", datetime, "max", round(mean + range / 2, 1),
                        "min", round(mean - range / 2, 1), "avg", round(mean, 1)));
                skycon.add(map("date", datetime, "value", skycon(dayKind, mean, true)));
                skyconDay.add(map("date", datetime, "value", skycon(dayKind, mean, true)));
                skyconNight.add(map("date", datetime, "value", skycon(nightKind, mean - range / 4, false)));
                double speed = windSpeedOfDay(day);
                wind.add(map("date", datetime, "avg", map("speed", round(speed, 1),
                        "direction", round(windDirectionOfDay(day), 0))));
                aqi.add(map("date", datetime, "avg", map("chn", Math.round(aqiOfDay(day)))));
                double wet = num(dayKind, "humidity");
                humidity.add(map("date", datetime, "min", round(Math.max(0.1, wet - 0.12), 2),
                        "max", round(Math.min(1, wet + 0.12), 2)));
                double noon = solarNoon(date);
                double half = halfDay(date);
                astro.add(map("date", datetime, "sunrise", map("time", clock(noon - half)),
                        "sunset", map("time", clock(noon + half))));
                JsonObject comfortLevel = comfortLevel(apparent(mean + range / 4, wet, speed));
                comfort.add(index(comfortLevel, comfortLevel.get("index").getAsInt(), true));
                int uv = ultraviolet(date.atStartOfDay().plusMinutes((long) noon), dayKind);
                ultraviolet.add(index(ultravioletLevel(uv), uv, true));
                carWashing.add(index(level("carWashing", carWashing(day)), carWashing(day), true));
                coldRisk.add(index(level("coldRisk", coldRisk(day)), coldRisk(day), true));
            }
            return map("temperature", temperature, "skycon", skycon, "skycon_08h_20h", skyconDay,
                    "skycon_20h_32h", skyconNight, "wind", wind, "air_quality", map("aqi", aqi),
                    "humidity", humidity, "astro", astro,
                    "life_index", map("comfort", comfort, "ultraviolet", ultraviolet,
                            "carWashing", carWashing, "coldRisk", coldRisk));
        }
    }
}

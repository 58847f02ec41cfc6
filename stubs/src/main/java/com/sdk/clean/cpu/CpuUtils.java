// Stand-in for the cleaning SDK's CPU temperature reader (com.sdk.clean.cpu.CpuUtils, not served):
// degrees Celsius from /sys/class/thermal (a "cpu" zone first), else the battery's temperature.
// Right after a cooldown the cooled value the app stored (key_last_cpu_cool_temp) is reported
// until refreshRealTemp drops it.
package com.sdk.clean.cpu;

import com.library.common.cache.SPUtils;
import com.sdk.clean.battery.BatteryUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CpuUtils {
    private static final String KEY_COOL_TEMP = "key_last_cpu_cool_temp";
    private static final File THERMAL_DIR = new File("/sys/class/thermal");

    public static float getCpuTemp() {
        int cooled = SPUtils.getInstance().getInt(KEY_COOL_TEMP, 0);
        if (cooled > 0) {
            return cooled;
        }
        float zoneTemp = readThermalZones();
        if (zoneTemp > 0) {
            return zoneTemp;
        }
        return BatteryUtils.getBatteryStatusIntent().getIntExtra("temperature", 0) / 10f;
    }

    public static void refreshRealTemp() {
        SPUtils.getInstance().put(KEY_COOL_TEMP, 0);
    }

    private static float readThermalZones() {
        File[] zones = THERMAL_DIR.listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null) {
            return 0;
        }
        float first = 0;
        for (File zone : zones) {
            try {
                float temp = Float.parseFloat(read(new File(zone, "temp")));
                // 多数内核以毫摄氏度报告
                if (temp > 1000) {
                    temp /= 1000;
                }
                if (temp <= 0 || temp >= 150) {
                    continue;
                }
                if (read(new File(zone, "type")).toLowerCase().contains("cpu")) {
                    return temp;
                }
                if (first == 0) {
                    first = temp;
                }
            } catch (IOException | NumberFormatException e) {
                // 不可读的温区跳过
            }
        }
        return first;
    }

    private static String read(File file) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        }
    }
}

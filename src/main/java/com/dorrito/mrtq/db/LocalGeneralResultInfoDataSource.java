/*
 * Supplies the suggested tool cards for a result screen from a fixed in-memory list. One shared
 * instance builds six GeneralResultInfo entries in its private constructor, and getInstance
 * creates that instance lazily under the class lock. queryList filters out the entries whose
 * getClassName equals the caller's class name, then returns a copied index slice of the rest, so
 * callers can take the remaining tools in pieces.
 */
package com.dorrito.mrtq.db;

import android.content.Context;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.activity.NetAccelerationActivity;
import com.dorrito.mrtq.activity.SpeedActivity;
import com.dorrito.mrtq.battery.BatterySaverActivity;
import com.dorrito.mrtq.bean.GeneralResultInfo;
import com.dorrito.mrtq.boost.BoostActivity;
import com.dorrito.mrtq.clean.CleanActivity;
import com.dorrito.mrtq.cpucooler.CpuCoolerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果页推荐功能的本地列表：应用的每个工具一张卡片（GeneralResultInfo），按这里的顺序排列。
 * 查询时去掉承载结果页的那个工具本身。
 */
public class LocalGeneralResultInfoDataSource {

    /**
     * Null until the first getInstance call, and written only inside that synchronized method.
     */
    private static LocalGeneralResultInfoDataSource sInstance;

    /**
     * Filled only in the constructor and not changed elsewhere in this class, so its order, ids 1
     * to 6, is the order queryList keeps.
     */
    private final List<GeneralResultInfo> mInfos = new ArrayList<>();

    /**
     * Each entry receives an id, an activity's fully qualified name from getName(), title and
     * description string resources, an icon and a string key. Renaming or moving an activity class
     * changes the name stored here, and with it which card that host filters out.
     */
    private LocalGeneralResultInfoDataSource() {
        mInfos.add(new GeneralResultInfo(1, CleanActivity.class.getName(),
                R.string.general_result_list_junk_files_title, R.string.general_result_list_junk_files_desc,
                R.mipmap.icon_clean, "general_result_list_junk_files"));
        mInfos.add(new GeneralResultInfo(2, BoostActivity.class.getName(),
                R.string.general_result_list_memory_boost_title, R.string.general_result_list_memory_boost_desc,
                R.mipmap.icon_boost, "general_result_list_memory_boost"));
        mInfos.add(new GeneralResultInfo(3, CpuCoolerActivity.class.getName(),
                R.string.general_result_list_cpu_cooler_title, R.string.general_result_list_cpu_cooler_desc,
                R.mipmap.icon_cpu, "general_result_list_cpu_cooler"));
        mInfos.add(new GeneralResultInfo(4, BatterySaverActivity.class.getName(),
                R.string.general_result_list_battery_saver_title, R.string.general_result_list_battery_saver_desc,
                R.mipmap.icon_battery, "general_result_list_battery_saver"));
        mInfos.add(new GeneralResultInfo(5, SpeedActivity.class.getName(),
                R.string.general_result_list_speed_title, R.string.general_result_list_speed_desc,
                R.mipmap.icon_speed, "general_result_list_speed"));
        mInfos.add(new GeneralResultInfo(6, NetAccelerationActivity.class.getName(),
                R.string.general_result_list_net_acceleration_title, R.string.general_result_list_net_acceleration_desc,
                R.mipmap.icon_net, "general_result_list_net_acceleration"));
    }

    /**
     * synchronized makes concurrent first calls build a single instance; later calls still take
     * the lock but only return the cached one.
     */
    public static synchronized LocalGeneralResultInfoDataSource getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalGeneralResultInfoDataSource();
        }
        return sInstance;
    }

    /**
     * 宿主以外的工具卡片中，下标 from（含）到 to（不含）的那几张。
     */
    public List<GeneralResultInfo> queryList(String hostClassName, int from, int to) {
        // Built fresh on each call, so callers never share a list.
        List<GeneralResultInfo> others = new ArrayList<>();
        for (GeneralResultInfo info : mInfos) {
            // A null hostClassName matches no entry, so all six cards stay in the list.
            if (!info.getClassName().equals(hostClassName)) {
                others.add(info);
            }
        }
        // Both bounds are clamped to the filtered size. With the boost activity as host there are
        // five others: (0, 3) returns cards 1, 3 and 4, and (4, 10) returns card 6 alone. A
        // negative from throws IndexOutOfBoundsException, and from above to after clamping, such
        // as (4, 2), throws IllegalArgumentException. The ArrayList copy makes the result
        // independent of the temporary list.
        return new ArrayList<>(others.subList(Math.min(from, others.size()), Math.min(to, others.size())));
    }
}

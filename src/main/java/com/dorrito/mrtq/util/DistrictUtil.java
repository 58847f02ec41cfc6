/*
 * Keeps a persisted list of user-chosen areas, which may include an auto-located entry, and a
 * searchable list of districts read from the bundled adcode.txt asset. Callers get the one
 * instance from getInstance and must call initialize before any save or delete method works.
 * initialize reads userLoc.json on the calling thread and sets isInitialized, then parses the
 * asset on a new thread into districtBeans. Each change to userLocationBeans is made while holding
 * that list's monitor and is then written back whole through saveCurrentUserListToFile.
 */
package com.dorrito.mrtq.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorrito.mrtq.bean.AreaBean.AreaInfoBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DistrictUtil {

    public static final String TAG = "DistrictUtil";
    private final Context context;
    /**
     * File in the app's private files directory. It is read once by initialize and rewritten in
     * full after every change to the user list.
     */
    private final File locationInfoFile;

    /**
     * Appended to by the loader thread while other threads may read it, so adds and the copy in
     * the search method both lock on this list.
     */
    private final ArrayList<AreaInfoBean> districtBeans = new ArrayList<>();
    /**
     * User areas in display order. Every mutation holds this list's monitor, and
     * getAutoLocateAreaBean re-enters the same lock.
     */
    private final ArrayList<AreaInfoBean> userLocationBeans = new ArrayList<>();
    private static DistrictUtil districtUtil = null;
    /**
     * Set only after userLoc.json has been read or created without an exception. Until then the
     * save and delete methods that check it return false.
     */
    private boolean isInitialized = false;

    private DistrictUtil(Context context) {
        this.context = context;
        this.locationInfoFile = new File(this.context.getFilesDir() + "/userLoc.json");
    }

    /**
     * Each line after the header is split on commas into seven fields, in this order: adcode, lng,
     * lat, province, city, district, formatted_address.
     */
    private final Runnable readDistrictsRunnable = new Runnable() {
        @Override
        public void run() {
            if (context == null) {
                return;
            }
            // 读取 assets 中的 adcode.txt 区域编码数据
            try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(
                                context.getAssets().open("adcode.txt")))) {
                // 略过第一行 没用的信息
                String s = br.readLine();
                // A short line fails at its own index and only that line is skipped. String.split
                // drops trailing empty strings, so a line such as "a,b,c,d,e,f," yields six parts
                // and is skipped at split[6].
                while ((s = br.readLine()) != null) {
                    try {
                        String[] split = s.split(",");
                        AreaInfoBean areaInfoBean = new AreaInfoBean();
                        areaInfoBean.setAdcode(split[0]);
                        areaInfoBean.setLng(split[1]);
                        areaInfoBean.setLat(split[2]);
                        areaInfoBean.setProvince(split[3]);
                        areaInfoBean.setCity(split[4]);
                        areaInfoBean.setDistrict(split[5]);
                        areaInfoBean.setFormatted_address(split[6]);
                        synchronized (districtBeans) {
                            districtBeans.add(areaInfoBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Joins the file's lines without separators and expects a top-level JSON array. A top-level
     * object fails the cast, the exception is caught below, and isInitialized stays false.
     */
    private final Runnable readUserLocationsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (locationInfoFile.exists()) {
                    StringBuilder sb = new StringBuilder();
                    BufferedReader brFileInput = new BufferedReader(new InputStreamReader(new FileInputStream(locationInfoFile)));
                    String s;
                    while ((s = brFileInput.readLine()) != null) {
                        sb.append(s);
                    }
                    String content = sb.toString();
                    JSONArray jsonArray = (JSONArray) new JSONTokener(content).nextValue();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getAreaInfoBean throws when any key is missing. That ends the loop with
                        // the earlier entries already added and isInitialized still false.
                        AreaInfoBean areaInfoBean = getAreaInfoBean(jsonObject);
                        synchronized (userLocationBeans) {
                            userLocationBeans.add(areaInfoBean);
                        }
                    }
                } else {
                    // On first run the file is created holding an empty array, so later reads
                    // parse.
                    OutputStreamWriter outputStreamWriter =
                            new OutputStreamWriter(new FileOutputStream(locationInfoFile));
                    outputStreamWriter.write(new JSONArray().toString());
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                }
                isInitialized = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 保存或更新自动定位信息，自动定位的信息默认插到 index 0 的位置上
     *
     * @param areaInfoBean {@link AreaInfoBean}
     * @return true 保存成功
     */
    public boolean saveOrUpdateAutoLocateBean(final AreaInfoBean areaInfoBean) {
        return saveOrUpdateAutoLocateBean(areaInfoBean, 0);
    }

    /**
     * 保存或更新自动定位信息，自动定位的信息默认插到参数 index的位置上
     *
     * @param areaInfoBean 自动定位所获取到的信息
     * @return true 保存成功
     */
    public boolean saveOrUpdateAutoLocateBean(AreaInfoBean areaInfoBean, int index) {
        // Without initialization the in-memory list has not been loaded yet, so nothing is
        // changed.
        try {
            if (!isInitialized) {
                Log.e(TAG, "This util instance hasn't been initialized yet");
                return false;
            }
            // Invalid input throws here, is caught below, and the method returns false.
            ensureNotNullBean(areaInfoBean);
            synchronized (userLocationBeans) {
                AreaInfoBean autoLoc = getAutoLocateAreaBean();
                if (autoLoc == null) {
                    autoLoc = new AreaInfoBean();
                    autoLoc.setAutoLocated(true);
                    // Valid insertion positions are 0 to size inclusive. With 3 entries, index 3
                    // appends, while index 4 or -1 falls back to 0.
                    if (index > userLocationBeans.size() || index < 0) {
                        index = 0;
                    }
                    userLocationBeans.add(index, autoLoc);
                }
                // Fields are copied into the existing entry so it keeps its position in the list.
                // The argument's own auto-located flag is not read.
                autoLoc.setFormatted_address(areaInfoBean.getFormatted_address());
                autoLoc.setProvince(areaInfoBean.getProvince());
                autoLoc.setLng(areaInfoBean.getLng());
                autoLoc.setLat(areaInfoBean.getLat());
                autoLoc.setCity(areaInfoBean.getCity());
                autoLoc.setAdcode(areaInfoBean.getAdcode());
                autoLoc.setDistrict(areaInfoBean.getDistrict());
                // The list has already changed before this write. If the write throws, the method
                // returns false but the in-memory change remains.
                saveCurrentUserListToFile();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存用户选择的区域
     *
     * @param areaInfoBean 用户选择的区域
     * @return true 保存成功
     */
    public boolean saveUserAreaInfoBean(AreaInfoBean areaInfoBean) {
        if (!isInitialized) {
            Log.e(TAG, "This util instance hasn't been initialized yet");
            return false;
        }
        try {
            ensureNotNullBean(areaInfoBean);
            // The auto-located entry can only be set through saveOrUpdateAutoLocateBean.
            if (areaInfoBean.isAutoLocated()) {
                Log.e(TAG, "Can not save autoLocated area info by this method");
                return false;
            }
            synchronized (userLocationBeans) {
                for (AreaInfoBean bean : userLocationBeans) {
                    // The duplicate check ignores case and skips the auto-located entry, so a
                    // manual entry may share the auto-located entry's adcode.
                    if (!bean.isAutoLocated() && bean.getAdcode().equalsIgnoreCase(areaInfoBean.getAdcode())) {
                        Log.e(TAG, "Adcode " + areaInfoBean.getAdcode() + " already exists");
                        return false;
                    }
                }
                // New manual areas are appended at the end.
                userLocationBeans.add(areaInfoBean);
                saveCurrentUserListToFile();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除根据指定的区域编码
     *
     * @param adcode 区域编码
     * @return true 删除成功，false失败
     */
    public boolean deleteAreaInfoBean(String adcode) {
        if (!isInitialized) {
            Log.e(TAG, "This util instance hasn't been initialized yet");
            return false;
        }
        if (adcode == null) {
            return false;
        }
        boolean result = false;
        synchronized (userLocationBeans) {
            Iterator<AreaInfoBean> iterator = userLocationBeans.iterator();
            while (iterator.hasNext()) {
                AreaInfoBean bean = iterator.next();
                // The auto-located entry is never removed here, even when its adcode matches. Only
                // deleteAutoLocateBean removes it.
                if (bean.isAutoLocated()) {
                    continue;
                }
                // This match is case-sensitive, unlike the duplicate check in
                // saveUserAreaInfoBean. Every matching entry is removed, not just the first.
                if (TextUtils.equals(adcode, bean.getAdcode())) {
                    iterator.remove();
                    result = true;
                }
            }
            try {
                // The file is rewritten even when nothing matched.
                saveCurrentUserListToFile();
            } catch (Exception e) {
                e.printStackTrace();
                // 重置结果，认为是失败的
                result = false;
            }
            return result;
        }
    }

    /**
     * Returns true when there is no auto-located entry. It returns false only when the file write
     * throws, and it removes only the first auto-located entry found.
     */
    public boolean deleteAutoLocateBean() {
        try {
            synchronized (userLocationBeans) {
                AreaInfoBean autoLocateAreaBean = getAutoLocateAreaBean();
                if (autoLocateAreaBean == null) {
                    Log.i(TAG, "Has no auto locating bean");
                    return true;
                }
                userLocationBeans.remove(autoLocateAreaBean);
                saveCurrentUserListToFile();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the live list itself. A caller iterating it while another thread saves must hold its
     * monitor.
     */
    public ArrayList<AreaInfoBean> getUserLocationBeans() {
        return userLocationBeans;
    }

    /**
     * 确保传进来的参数不是null，且关键的信息都不为空
     *
     * @param areaInfoBean @{@link AreaInfoBean}
     * @throws Exception 不满足判断条件时抛出异常
     */
    private void ensureNotNullBean(AreaInfoBean areaInfoBean) throws Exception {
        // adcode, lat and lng must be non-empty. city, province, district and formatted_address
        // only need to be non-null, so empty strings pass.
        if (areaInfoBean == null
                || TextUtils.isEmpty(areaInfoBean.getAdcode())
                || TextUtils.isEmpty(areaInfoBean.getLat())
                || TextUtils.isEmpty(areaInfoBean.getLng())
                || areaInfoBean.getCity() == null
                || areaInfoBean.getProvince() == null
                || areaInfoBean.getDistrict() == null
                || areaInfoBean.getFormatted_address() == null) {
            throw new Exception("The area info bean is null or misses critical info");
        }
    }

    /**
     * Returns the first auto-located entry in list order, or null when there is none.
     */
    public AreaInfoBean getAutoLocateAreaBean() {
        synchronized (userLocationBeans) {
            for (AreaInfoBean areaInfoBean : userLocationBeans) {
                if (areaInfoBean.isAutoLocated()) {
                    return areaInfoBean;
                }
            }
            return null;
        }
    }

    /**
     * 调用该方法一般是有改动才调用
     *
     * @throws Exception 抛出底层的异常
     */
    private void saveCurrentUserListToFile() throws Exception {
        // The JSON snapshot is taken under the list lock. The write is serialized on the class
        // lock, so two writers never interleave in the file.
        JSONArray jsonArray = new JSONArray();
        synchronized (userLocationBeans) {
            for (int i = 0; i < userLocationBeans.size(); i++) {
                jsonArray.put(i, userLocationBeans.get(i).toJSONObject());
            }
        }
        synchronized (DistrictUtil.class) {
            // FileOutputStream truncates the file, so afterwards it holds exactly this array.
            OutputStreamWriter outputStreamWriter =
                    new OutputStreamWriter(new FileOutputStream(locationInfoFile));
            outputStreamWriter.write(jsonArray.toString());
            outputStreamWriter.flush();
            outputStreamWriter.close();
        }
    }

    /**
     * getString and getBoolean throw JSONException when a key is absent. All eight keys, including
     * isAutoLocated, must be present in each entry.
     */
    private AreaInfoBean getAreaInfoBean(JSONObject jsonObject) throws JSONException {
        AreaInfoBean areaInfoBean = new AreaInfoBean();
        areaInfoBean.setAdcode(jsonObject.getString("adcode"));
        areaInfoBean.setCity(jsonObject.getString("city"));
        areaInfoBean.setDistrict(jsonObject.getString("district"));
        areaInfoBean.setLat(jsonObject.getString("lat"));
        areaInfoBean.setLng(jsonObject.getString("lng"));
        areaInfoBean.setProvince(jsonObject.getString("province"));
        areaInfoBean.setFormatted_address(jsonObject.getString("formatted_address"));
        areaInfoBean.setAutoLocated(jsonObject.getBoolean("isAutoLocated"));
        return areaInfoBean;
    }

    /**
     * Runs the user-list read synchronously and the district read on a new thread, so district
     * results may be partial right after this returns. Each call appends to both lists without
     * clearing them, so a second call duplicates their entries.
     */
    public synchronized void initialize() {
        readUserLocationsRunnable.run();
        new Thread(readDistrictsRunnable).start();
    }

    /**
     * The context is used only when the instance is first created. Later calls ignore their
     * argument.
     */
    public static DistrictUtil getInstance(Context context) {
        if (districtUtil == null) {
            synchronized (DistrictUtil.class) {
                if (districtUtil == null) {
                    districtUtil = new DistrictUtil(context);
                }
            }
        }
        return districtUtil;
    }

    /**
     * Live list that fills in gradually while the loader thread runs.
     */
    public ArrayList<AreaInfoBean> getDistrictBeans() {
        return districtBeans;
    }

    /**
     * 保存新的列表信息
     *
     * @param newList 地区列表
     */
    public void saveNewDistrictBeans(List<AreaInfoBean> newList) {
        // Replaces the whole user list with the entries as given, without the validation or
        // duplicate checks done by the other save methods.
        if (!isInitialized) {
            return;
        }
        try {
            synchronized (userLocationBeans) {
                userLocationBeans.clear();
                userLocationBeans.addAll(newList);
                saveCurrentUserListToFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据传进来的字符串来寻找相应的地区列表信息。
     * 相关搜索条件为
     * 1.adcode 中有存在该字符串
     * 2.city 中有存在该字符串
     * 3.province 中有存在该字符串
     * 4.district 中有存在该字符串
     * 5.formatted_address 中有存在该字符串
     *
     * @param info 需要查找的信息
     * @return 满足条件的结果
     */
    public List<AreaInfoBean> getAreaInfoBeansBySearchingInfo(String info) {
        // Matching runs on a copy so the loader thread is not blocked. contains is case-sensitive,
        // and an empty info matches every entry.
        List<AreaInfoBean> list;
        synchronized (districtBeans) {
            list = new ArrayList<>(districtBeans);
        }
        List<AreaInfoBean> resultList = new ArrayList<>();
        Iterator<? extends AreaInfoBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            try {
                AreaInfoBean areaInfoBean = iterator.next();
                // A null field throws only if no earlier check matched. That entry is then
                // skipped. A null info throws for every entry, which gives an empty result.
                boolean condition = areaInfoBean.getAdcode().contains(info)
                        || areaInfoBean.getCity().contains(info)
                        || areaInfoBean.getFormatted_address().contains(info)
                        || areaInfoBean.getDistrict().contains(info)
                        || areaInfoBean.getProvince().contains(info);
                if (condition) {
                    resultList.add(areaInfoBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

}

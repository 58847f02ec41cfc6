/*
 * Checks DistrictUtil's saved-location list and its district search. The tests expect the
 * auto-located entry to be kept first, beside manual entries that must be unique by adcode. Every
 * change is written to userLoc.json in the files folder, and initialize reads it back. fresh()
 * clears the singleton by reflection so a part can run on a new instance. area() builds a complete
 * bean, and a single case then spoils one field of it.
 */
package com.dorrito.mrtq.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dorrito.mrtq.bean.AreaBean.AreaInfoBean;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DistrictUtilTest {
    private Context context;

    /** A fresh singleton on this test's files folder (it keeps the first context it is given). */
    public static DistrictUtil fresh(Context context) throws Exception {
        // Nulling the static districtUtil makes getInstance build a new object that reads the file
        // again, as a restarted process would.
        Field field = DistrictUtil.class.getDeclaredField("districtUtil");
        field.setAccessible(true);
        field.set(null, null);
        return DistrictUtil.getInstance(context);
    }

    /**
     * Every field is filled, so a save can fail only for the field a test clears. lng and lat are
     * fixed, and formatted_address joins province, city and district.
     */
    static AreaInfoBean area(String adcode, String district) {
        AreaInfoBean bean = new AreaInfoBean();
        bean.setAdcode(adcode);
        bean.setLng("120.1");
        bean.setLat("30.2");
        bean.setProvince("浙江省");
        bean.setCity("杭州市");
        bean.setDistrict(district);
        bean.setFormatted_address("浙江省杭州市" + district);
        return bean;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void savesUpdatesAndDeletesByItsRulesAndKeepsThemInTheFile() throws Exception {
        DistrictUtil util = fresh(context);
        // initialize must come first: before it even a valid bean is refused.
        assertFalse("nothing is saved before initialize", util.saveUserAreaInfoBean(area("330106", "西湖区")));
        util.initialize();

        assertTrue(util.saveUserAreaInfoBean(area("330106", "西湖区")));
        assertFalse("same adcode twice", util.saveUserAreaInfoBean(area("330106", "西湖区")));
        AreaInfoBean noLat = area("330108", "滨江区");
        noLat.setLat("");
        assertFalse("lat missing", util.saveUserAreaInfoBean(noLat));
        AreaInfoBean located = area("330106", "西湖区");
        located.setAutoLocated(true);
        assertFalse("an auto-located area is not saved as the user's", util.saveUserAreaInfoBean(located));

        // the located area goes first, beside a manual entry with the same adcode
        assertTrue(util.saveOrUpdateAutoLocateBean(located));
        // The located entry shares adcode 330106 with the manual one yet is accepted, so the
        // duplicate rule applies only among manual entries.
        assertEquals(2, util.getUserLocationBeans().size());
        assertTrue(util.getUserLocationBeans().get(0).isAutoLocated());
        // a new location updates that entry in place, whatever index is asked
        assertTrue(util.saveOrUpdateAutoLocateBean(area("330102", "上城区"), 2));
        // The index argument 2 is ignored for an existing located entry: the list stays at two
        // entries and index 0 takes the new adcode.
        assertEquals(2, util.getUserLocationBeans().size());
        assertEquals("330102", util.getUserLocationBeans().get(0).getAdcode());
        assertTrue(util.getUserLocationBeans().get(0).isAutoLocated());

        // the file holds the list; a new instance reads it back
        JSONArray saved = new JSONArray(new String(Files.readAllBytes(
                new File(context.getFilesDir(), "userLoc.json").toPath()), StandardCharsets.UTF_8));
        // isAutoLocated is written as a JSON key, which is how the flag survives the reread below.
        assertEquals(2, saved.length());
        assertTrue(saved.getJSONObject(0).getBoolean("isAutoLocated"));
        DistrictUtil reread = fresh(context);
        reread.initialize();
        List<AreaInfoBean> list = reread.getUserLocationBeans();
        assertEquals("上城区", list.get(0).getDistrict());
        assertTrue(list.get(0).isAutoLocated());
        assertEquals("330106", list.get(1).getAdcode());
        assertFalse(list.get(1).isAutoLocated());

        // deleting by adcode never takes the located entry
        assertFalse(reread.deleteAreaInfoBean("330102"));
        // 330102 is now only the located entry's adcode, so deleting by adcode failed above.
        // 330106 removes just the manual entry.
        assertTrue(reread.deleteAreaInfoBean("330106"));
        // list is the instance's live list, since its size follows the deletes without a new
        // getUserLocationBeans call.
        assertEquals(1, list.size());
        assertTrue(reread.deleteAutoLocateBean());
        assertEquals(0, list.size());
        // After the last delete the file holds an empty JSON array rather than being removed.
        assertEquals("[]", new String(Files.readAllBytes(
                new File(context.getFilesDir(), "userLoc.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void searchesTheDistrictTable() throws Exception {
        DistrictUtil util = fresh(context);
        util.initialize();
        long deadline = System.currentTimeMillis() + 10_000;
        // The district table is not ready right after initialize. The test polls with one known
        // name every 20 ms and fails after 10 seconds.
        while (util.getAreaInfoBeansBySearchingInfo("喀什").isEmpty()) {
            assertTrue("the table never loaded", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        List<AreaInfoBean> found = util.getAreaInfoBeansBySearchingInfo("西湖");
        assertEquals(1, found.size());
        assertEquals("330106", found.get(0).getAdcode());
        assertEquals("浙江省杭州市西湖区", found.get(0).getFormatted_address());
        // by adcode, city or province as well
        assertEquals("330106", util.getAreaInfoBeansBySearchingInfo("330106").get(0).getAdcode());
        // Search matches adcodes as well as names. Every hit for this city name lies in its
        // province, and the table has two such entries.
        for (AreaInfoBean bean : util.getAreaInfoBeansBySearchingInfo("哈尔滨")) {
            assertEquals("黑龙江省", bean.getProvince());
        }
        assertEquals(2, util.getAreaInfoBeansBySearchingInfo("哈尔滨").size());
    }
}

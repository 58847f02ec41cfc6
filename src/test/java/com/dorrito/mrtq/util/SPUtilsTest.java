package com.dorrito.mrtq.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App writes oaid and MainActivity wifi_connect_name through the library store; others read them here, and back. */
@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void bothStoresSeeTheSameKeys() {
        com.library.common.cache.SPUtils.getInstance().put("oaid", "oaid-1");
        SPUtils.put("wifi_connect_success_time", 1234L);
        assertEquals("oaid-1", SPUtils.getString("oaid"));
        assertEquals(1234L, com.library.common.cache.SPUtils.getInstance().getLong("wifi_connect_success_time"));
    }
}

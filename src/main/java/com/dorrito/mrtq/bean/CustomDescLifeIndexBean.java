/*
 * Read-only holder for the life-index description config, with one list of ranged descriptions for
 * ultraviolet and one for comfort.
 */
package com.dorrito.mrtq.bean;

import java.util.List;

/**
 * 生活指数说明配置：按指数区间 [min, max] 给出说明文字，interval 为本地缓存的有效天数
 */
public class CustomDescLifeIndexBean {

    /**
     * Kept as a long, unlike the int intervals in the other config beans.
     */
    private long interval;
    private ConfigListBean config_list;

    public long getInterval() {
        return interval;
    }

    public ConfigListBean getConfig_list() {
        return config_list;
    }

    public static class ConfigListBean {
        /**
         * UltravioletBean and ComfortBean have the same fields but are separate types. Code that
         * scans one list for a matching range therefore cannot take the other list as it is.
         */
        private List<UltravioletBean> ultraviolet;
        private List<ComfortBean> comfort;

        public List<UltravioletBean> getUltraviolet() {
            return ultraviolet;
        }

        public List<ComfortBean> getComfort() {
            return comfort;
        }

        /**
         * 紫外线指数区间
         */
        public static class UltravioletBean {
            private double min;
            private double max;
            private String custom_desc;

            public double getMin() {
                return min;
            }

            public double getMax() {
                return max;
            }

            public String getCustom_desc() {
                return custom_desc;
            }
        }

        /**
         * 舒适度（穿衣）指数区间
         */
        public static class ComfortBean {
            private double min;
            private double max;
            private String custom_desc;

            public double getMin() {
                return min;
            }

            public double getMax() {
                return max;
            }

            public String getCustom_desc() {
                return custom_desc;
            }
        }
    }
}

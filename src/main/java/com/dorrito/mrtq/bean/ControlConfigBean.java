/*
 * Read-only holder for the switch configuration: a refetch interval and a list of per-feature
 * entries. Each entry has a name, a switch value, a count cap, an interval and an extra string e1.
 */
package com.dorrito.mrtq.bean;

import java.util.List;

/**
 * 开关配置：interval 为再次请求的间隔（分钟），conf 为各功能的开关、次数上限和间隔
 */
public class ControlConfigBean {

    private int interval;
    private List<ConfBean> conf;

    public int getInterval() {
        return interval;
    }

    /**
     * Null when the response carries no conf list, so callers iterating it must check first.
     */
    public List<ConfBean> getConf() {
        return conf;
    }

    @Override
    public String toString() {
        // Nests each ConfBean.toString for logging, e.g. ControlConfigBean{interval=30,
        // conf=[ConfBean{name='a', switchs=1, maxnum=3, interval=10, e1='null'}]}. A null e1
        // prints as 'null' inside quotes.
        return "ControlConfigBean{" +
                "interval=" + interval +
                ", conf=" + conf +
                '}';
    }

    public static class ConfBean {
        private String name;
        private int switchs;
        private int maxnum;
        private int interval;
        private String e1;

        public String getName() {
            return name;
        }

        public int getSwitchs() {
            return switchs;
        }

        public int getMaxnum() {
            return maxnum;
        }

        public int getInterval() {
            return interval;
        }

        public String getE1() {
            return e1;
        }

        @Override
        public String toString() {
            return "ConfBean{" +
                    "name='" + name + '\'' +
                    ", switchs=" + switchs +
                    ", maxnum=" + maxnum +
                    ", interval=" + interval +
                    ", e1='" + e1 + '\'' +
                    '}';
        }
    }
}

/*
 * Holds a configuration payload: two URL strings, a Barbage string, a vid string and a nested
 * Config. Config groups eight DialogEntity settings, one for each ad trigger named in the field
 * comments, and each DialogEntity carries three ints. No getter supplies a default, so a missing
 * Config or DialogEntity comes back null and an unset int reads as 0. Callers must check Config
 * and each DialogEntity for null before reading the ints.
 */
package com.dorrito.mrtq.bean;

public class UserHomeEntity {

    private String PrivacyUrl;
    private String UseUrl;
    private String Barbage;

    private String vid;
    private Config config;

    /**
     * The field is named config, but its accessors are getConfigEntity and setConfigEntity, and
     * toString labels it configEntity.
     */
    public Config getConfigEntity() {
        return config;
    }

    /**
     * Replaces the whole Config at once; UserHomeEntity offers no way to set a single DialogEntity
     * directly.
     */
    public void setConfigEntity(Config config) {
        this.config = config;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPrivacyUrl() {
        return PrivacyUrl;
    }

    public void setPrivacyUrl(String PrivacyUrl) {
        this.PrivacyUrl = PrivacyUrl;
    }

    public String getUseUrl() {
        return UseUrl;
    }

    public void setUseUrl(String UseUrl) {
        this.UseUrl = UseUrl;
    }

    public String getBarbage() {
        return Barbage;
    }

    public void setBarbage(String Barbage) {
        this.Barbage = Barbage;
    }

    @Override
    public String toString() {
        // vid is printed without quotes, unlike the other three strings, and the output of
        // Config's own toString is placed inline.
        return "UserHomeEntity{" +
                "PrivacyUrl='" + PrivacyUrl + '\'' +
                ", UseUrl='" + UseUrl + '\'' +
                ", Barbage='" + Barbage + '\'' +
                ", vid=" + vid +
                ", configEntity=" + config +
                '}';
    }

    /**
     * Every getter below returns its DialogEntity reference as is, so edits to a returned object
     * change this Config; none creates an object when the slot is null.
     */
    public static class Config{
        private DialogEntity charge_start_dialog;//开始充电广告
        private DialogEntity charge_end_dialog;//结束充电广告
        private DialogEntity wifi_change_dialog;//网络切换广告
        private DialogEntity phone_end_dialog;//通话结束广告
        private DialogEntity un_install_dialog;//卸载结束广告
        private DialogEntity timing_dialog;//定时广告
        private DialogEntity exit_dialog;//退出广告
        private DialogEntity awaken_lock_dialog;//唤醒锁屏广告

        public DialogEntity getCharge_start_dialog() {
            return charge_start_dialog;
        }

        public void setCharge_start_dialog(DialogEntity charge_start_dialog) {
            this.charge_start_dialog = charge_start_dialog;
        }

        public DialogEntity getCharge_end_dialog() {
            return charge_end_dialog;
        }

        public void setCharge_end_dialog(DialogEntity charge_end_dialog) {
            this.charge_end_dialog = charge_end_dialog;
        }

        public DialogEntity getWifi_change_dialog() {
            return wifi_change_dialog;
        }

        public void setWifi_change_dialog(DialogEntity wifi_change_dialog) {
            this.wifi_change_dialog = wifi_change_dialog;
        }

        public DialogEntity getPhone_end_dialog() {
            return phone_end_dialog;
        }

        public void setPhone_end_dialog(DialogEntity phone_end_dialog) {
            this.phone_end_dialog = phone_end_dialog;
        }

        public DialogEntity getUn_install_dialog() {
            return un_install_dialog;
        }

        public void setUn_install_dialog(DialogEntity un_install_dialog) {
            this.un_install_dialog = un_install_dialog;
        }

        public DialogEntity getTiming_dialog() {
            return timing_dialog;
        }

        public void setTiming_dialog(DialogEntity timing_dialog) {
            this.timing_dialog = timing_dialog;
        }

        public DialogEntity getExit_dialog() {
            return exit_dialog;
        }

        public void setExit_dialog(DialogEntity exit_dialog) {
            this.exit_dialog = exit_dialog;
        }

        public DialogEntity getAwaken_lock_dialog() {
            return awaken_lock_dialog;
        }

        public void setAwaken_lock_dialog(DialogEntity awaken_lock_dialog) {
            this.awaken_lock_dialog = awaken_lock_dialog;
        }

        @Override
        public String toString() {
            // The output is labeled ConfigEntity rather than Config.
            return "ConfigEntity{" +
                    "charge_start_dialog=" + charge_start_dialog +
                    ", charge_end_dialog=" + charge_end_dialog +
                    ", wifi_change_dialog=" + wifi_change_dialog +
                    ", phone_end_dialog=" + phone_end_dialog +
                    ", un_install_dialog=" + un_install_dialog +
                    ", timing_dialog=" + timing_dialog +
                    ", exit_dialog=" + exit_dialog +
                    ", awaken_lock_dialog=" + awaken_lock_dialog +
                    '}';
        }

        /**
         * All three ints are 0 until set; the field comments name them switch state, show count
         * and time interval, but nothing here fixes their units or which switchs value means on.
         */
        public static class DialogEntity{

            private int switchs; // 开关状态
            private int show_num; //展示次数
            private int time_num; //时间间隔

            public int getSwitchs() {
                return switchs;
            }

            public void setSwitchs(int switchs) {
                this.switchs = switchs;
            }

            public int getShow_num() {
                return show_num;
            }

            public void setShow_num(int show_num) {
                this.show_num = show_num;
            }

            public int getTime_num() {
                return time_num;
            }

            public void setTime_num(int time_num) {
                this.time_num = time_num;
            }

            @Override
            public String toString() {
                return "DialogEntity{" +
                        "switchs=" + switchs +
                        ", show_num=" + show_num +
                        ", time_num=" + time_num +
                        '}';
            }
        }
    }
}

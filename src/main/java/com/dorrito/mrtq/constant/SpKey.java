/*
 * String keys gathered in an interface, so each field is implicitly public static final. Each
 * key's value is what gets looked up, not the constant's name: changing a value gives a different
 * key. The values do not always follow the names, e.g. KEY_PERMANENT_NOTIFICATION_TOGGLE. Every
 * value here is distinct.
 */
package com.dorrito.mrtq.constant;

public interface SpKey {

    String NEW_HAND_SP_TIME = "new_hand_sp_time";//新手保护首屏广告展示时间戳
    String WALL_DIALOG_TIME = "wall_dialog_time";//墙纸弹窗播放时间缓存
    String WIFI_DIALOG_TIME = "wifi_dialog_time";//WiFi广告弹窗播放时间
    String WIFI_DIALOG_OFF_TIME = "wifi_dialog_off_time";//WiFi广告被点击了关闭按钮

    String WIFI_SPEED = "wifi_speed";//WiFi连接显示的 - 速度
    String WIFI_NAME = "wifi_name";//WiFi连接显示的名称
    String WIFI_SHOW = "wifi_show";//WiFi是否显示

    String KEY_APP_LIST = "key_app_list";

    String KEY_IS_STARTED = "key_is_started";

    String KEY_IS_FROM_COOL_DOWN = "key_is_from_cool_down";

    String KEY_LAST_BATTERY_SAVER = "key_last_battery_saver";

    String LAST_CHARGING_ON = "last_charging_on_time";

    String LAST_CHARGING_OFF = "last_charging_off_time";

    String KEY_LAST_ENTER_APP_TIMESTAMP = "key_last_enter_app_timestamp";

    /**
     * The value is spelled differently from the constant name; keep the value unchanged when
     * editing.
     */
    String KEY_PERMANENT_NOTIFICATION_TOGGLE = "key_notify_toogle";

    /**
     * Holds a count, while the neighbouring keys hold times.
     */
    String KEY_LAUNCH_TIME = "key_launch";//桌面启动器启动次数
    String KEY_REMIND_WECHAT_CLEAN_TIME = "remind_wechat_clean_time";
    String KEY_REMIND_PICTURE_TIME = "remind_picture_time";
    String KEY_LOCK_CHAT_CLEAN_TIME= "lock_chat_clean_time";
    String KEY_REMIND_APP_CLEAN_TIME = "remind_app_clean_time";
    String KEY_REMIND_VIDEO_TIME = "remind_video_time";


    String KEY_NOTIFICATION_NOT_CLEANER_LISTENER_APP_LIST = "key_notification_not_clear_listener_app_list";
    String KEY_IS_NOTIFICATION_CLEANER_LISTENER_APP_LIST_INITED = "key_is_notification_cleaner_listener_app_list_inited";
    String KEY_IS_GENERAL_RESULT_INFOS_INITED = "key_is_general_result_infos_inited";
    String KEY_LAST_SHOW_REMIND_NOTIFICATION_TIMESTAMP = "key_last_show_remind_notification_timestamp";

    String KEY_IS_CELSIUS_UNIT = "key_is_celsius_unit";

    String JOB_SCHEDULE_INTERVAL = "job_schedule_interval";
    String OPEN_PERMISSION_TIME = "open_permission_time";

    String KEY_STORAGE = "key_storage";

    String KEY_PHONE_STATE = "key_phone_state";

    String KEY_LOCATION = "key_location";
    String FLOATING_DIALOG_TIME = "floating_dialog_time";

    String FIRST_OPEN_APP = "first_open_app";
    /**
     * FIRST_OPEN_APP, FIRST_OPEN_APP_FLAG and FIRST_OPEN_APP_NEW are three separate keys with no
     * link between them.
     */
    String FIRST_OPEN_APP_FLAG = "first_open_appXXX";
    String FIRST_OPEN_APP_NEW = "first_open_app_new";
    String NETWORK_RECEIVER = "network_receiver";

    String CAN_SHOW_GUIDE = "can_show_guide";
    /**
     * Holds a count, not a time.
     */
    String CLEAN_RUBBISH_SHOW_TOAST_NUM = "clean_rubbish_show_toast_num";

}

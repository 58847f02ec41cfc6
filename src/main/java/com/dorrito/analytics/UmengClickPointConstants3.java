/*
 * Holds a flat table of public string constants, with no methods and no state beyond them; other
 * code reads a field by name and passes its string on. Each value is its field name rewritten: the
 * first word becomes "Weather" or "WiFiKey" and every later word is lower-cased, joined by
 * underscores, so WEATHER_MAIN_DAILY_CARD holds "Weather_main_daily_card". Field names are unique
 * within a class and this mapping is one-to-one, so no two fields share a value. Fields are
 * grouped by the second word of the name (main, calendar, city, tools, external and so on), and
 * within a group by endings such as _page, _click, _ok, _ing and _complete.
 */
package com.dorrito.analytics;

/**
 * Every field is a compile-time constant, so javac copies its text into each class that reads it.
 * A changed value reaches callers only once they are rebuilt, and a caller built against the old
 * text keeps using it. Because they are constants, the fields can also serve as case labels in a
 * switch on a String.
 */
public class UmengClickPointConstants3 {
    /**
     * Only the first word of each value is capitalised, and string comparison is case-sensitive,
     * so "Weather_launch_page" and "weather_launch_page" would be two different keys; new entries
     * need the same casing to match existing ones.
     */
    public static final String WEATHER_LAUNCH_PAGE = "Weather_launch_page";

    public static final String WEATHER_MAIN_PAGE = "Weather_main_page";

    public static final String WEATHER_MAIN_LIFE_INDEX = "Weather_main_life_index";

    /**
     * WEATHER_MAIN_DATA_REQUEST and WEATHER_MAIN_DATA_RESPONSE further down are separate strings;
     * their distance apart has no effect, since field order carries no meaning for constants.
     */
    public static final String WEATHER_MAIN_DATA_REQUEST = "Weather_main_data_request";

    public static final String WEATHER_INFORMATION_LOAD = "Weather_information_load";

    public static final String WEATHER_INFORMATION_LOAD_SUCCESS = "Weather_information_load_success";

    /**
     * These three values differ only in their second word (lock, result, wifi) and share the
     * _happy_moment tail; WEATHER_HAPPY_MOMENT_PAGE below is a separate, fourth key and is not a
     * prefix of any of them.
     */
    public static final String WEATHER_LOCK_HAPPY_MOMENT = "Weather_lock_happy_moment";

    public static final String WEATHER_RESULT_HAPPY_MOMENT = "Weather_result_happy_moment";

    public static final String WEATHER_WIFI_HAPPY_MOMENT = "Weather_wifi_happy_moment";

    public static final String WEATHER_CITY_LOAD = "Weather_city_load";

    public static final String WEATHER_MAIN_DATA_RESPONSE = "Weather_main_data_response";

    public static final String WEATHER_CALENDAR_ALMANAC ="Weather_calendar_almanac";

    /**
     * Dialog entries follow a base-plus-suffix form: the bare key names the dialog and _ok or
     * _cancel is appended for each button, so "Weather_calendar_date_change_dialog" is a prefix of
     * both button values, and a startsWith test on it would match all three.
     */
    public static final String WEATHER_CALENDAR_DATE_CHANGE_DIALOG = "Weather_calendar_date_change_dialog";

    public static final String WEATHER_CALENDAR_DATE_CHANGE_DIALOG_OK = "Weather_calendar_date_change_dialog_ok";

    public static final String WEATHER_CALENDAR_DATE_CHANGE_DIALOG_CANCEL = "Weather_calendar_date_change_dialog_cancel";

    public static final String WEATHER_CALENDAR_DATE_CLICK = "Weather_calendar_date_click";

    public static final String WEATHER_CALENDAR_PAGE = "Weather_calendar_page";

    public static final String WEATHER_CALENDAR_SCROLL_VPAGE = "Weather_calendar_scroll_vpage";

    public static final String WEATHER_CALENDAR_TODAY_CLICK = "Weather_calendar_today_click";

    public static final String WEATHER_DAY_REPORT_PAGE = "Weather_day_report_page";

    public static final String WEATHER_HAPPY_MOMENT_PAGE = "Weather_happy_moment_page";

    /**
     * The WEATHER_MAIN_ block covers parts of the main screen; WEATHER_MAIN_NEWS_PAGE
     * ("Weather_main_news_page") and WEATHER_NEWS_PAGE ("Weather_news_page") are different strings
     * despite the similar names, as are WEATHER_MAIN_RIGHT and WEATHER_MAIN_RIGHT_PAGE.
     */
    public static final String WEATHER_MAIN_TAB = "Weather_main_tab";

    public static final String WEATHER_MAIN_BACKGROUND = "Weather_main_background";

    public static final String WEATHER_MAIN_CITY = "Weather_main_city";

    public static final String WEATHER_MAIN_REALTIME_CARD = "Weather_main_realtime_card";

    public static final String WEATHER_MAIN_HOURLY_CARD = "Weather_main_hourly_card";

    public static final String WEATHER_MAIN_DAILY_CARD = "Weather_main_daily_card";

    public static final String WEATHER_MAIN_RECENTLY_CARD = "Weather_main_recently_card";

    public static final String WEATHER_MAIN_NEWS_PAGE = "Weather_main_news_page";

    public static final String WEATHER_MAIN_RIGHT = "Weather_main_right";

    public static final String WEATHER_MAIN_RIGHT_PAGE = "Weather_main_right_page";

    /**
     * City keys come in near-identical forms: WEATHER_CITY_EDIT_DELETE holds
     * "Weather_city_edit_delete" while WEATHER_CITY_DELETE holds "Weather_city_delete", so the two
     * never compare equal even though both end in _delete.
     */
    public static final String WEATHER_CITY_LOCATION = "Weather_city_location";

    public static final String WEATHER_CITY_SEARCH = "Weather_city_search";

    public static final String WEATHER_CITY_SEARCH_LOCATION = "Weather_city_search_location";

    public static final String WEATHER_CITY_SEARCH_ADD = "Weather_city_search_add";

    public static final String WEATHER_CITY_SEARCH_HOT = "Weather_city_search_hot";

    public static final String WEATHER_CITY_EDIT = "Weather_city_edit";

    public static final String WEATHER_CITY_EDIT_DELETE = "Weather_city_edit_delete";

    public static final String WEATHER_CITY_DELETE = "Weather_city_delete";

    public static final String WEATHER_MAIN_DAILY_PAGE_SCROLL = "Weather_main_daily_page_scroll";

    public static final String WEATHER_MAIN_DAILY_TAB_CLICK = "Weather_main_daily_tab_click";

    public static final String WEATHER_MAIN_REALTIME_TRAVEL = "Weather_main_realtime_travel";

    public static final String WEATHER_CITY_ADD_PAGE = "Weather_city_add_page";

    public static final String WEATHER_CITY_MANAGER_PAGE = "Weather_city_manager_page";

    public static final String WEATHER_MAIN_PERMISSION = "Weather_main_permission";

    /**
     * The quit dialog pairs _ok with _clear rather than _cancel, so no field holds
     * "Weather_app_quit_dialog_cancel"; a key built by appending _cancel to this base would match
     * none of these constants.
     */
    public static final String WEATHER_APP_QUIT_DIALOG = "Weather_app_quit_dialog";

    public static final String WEATHER_APP_QUIT_DIALOG_OK = "Weather_app_quit_dialog_ok";

    public static final String WEATHER_APP_QUIT_DIALOG_CLEAR = "Weather_app_quit_dialog_clear";

    public static final String WEATHER_NEWS_PAGE = "Weather_news_page";

    public static final String WEATHER_NOTICE_PAGE = "Weather_notice_page";

    public static final String WEATHER_TOOLS_ITEM = "Weather_tools_item";

    /**
     * The clean flow uses two naming styles side by side, _page keys (select, ing, done) and bare
     * keys (begin, complete, scan); the ing is its own word, so the value is
     * "Weather_tools_clean_ing_page" with an underscore before ing.
     */
    public static final String WEATHER_TOOLS_CLEAN_SELECT_PAGE = "Weather_tools_clean_select_page";

    public static final String WEATHER_TOOLS_CLEAN_ING_PAGE = "Weather_tools_clean_ing_page";

    public static final String WEATHER_TOOLS_CLEAN_DONE_PAGE = "Weather_tools_clean_done_page";

    public static final String WEATHER_TOOLS_RESULT_PAGE = "Weather_tools_result_page";

    public static final String WEATHER_TOOLS_CLEAN_BEGIN = "Weather_tools_clean_begin";

    public static final String WEATHER_TOOLS_CLEAN_COMPLETE = "Weather_tools_clean_complete";

    public static final String WEATHER_TOOLS_CLEAN_SCAN = "Weather_tools_clean_scan";

    public static final String WEATHER_TOOLS_CLEAN_CONTINUE_DIALOG = "Weather_tools_clean_continue_dialog";

    public static final String WEATHER_TOOLS_CLEAN_CONTINUE_DIALOG_OK = "Weather_tools_clean_continue_dialog_ok";

    public static final String WEATHER_TOOLS_RESULT_BACK = "Weather_tools_result_back";

    /**
     * Several keys here differ only by a trailing _page (POWER_ING and POWER_ING_PAGE, POWER_SCAN
     * and POWER_SCAN_PAGE); both spellings compile, so the compiler does not catch a reference to
     * the wrong one of a pair.
     */
    public static final String WEATHER_TOOLS_POWER_ING_PAGE = "Weather_tools_power_ing_page";

    public static final String WEATHER_TOOLS_POWER_ING = "Weather_tools_power_ing";

    public static final String WEATHER_TOOLS_POWER_COMPLETE = "Weather_tools_power_complete";

    public static final String WEATHER_TOOLS_POWER_SCAN_PAGE = "Weather_tools_power_scan_page";

    public static final String WEATHER_TOOLS_POWER_SCAN = "Weather_tools_power_scan";

    /**
     * CPU-cool keys write "cpu_cool" as two words, unlike WIFIKEY_NOTICE_CPUCOOL further down,
     * whose value "WiFiKey_notice_cpucool" has no underscore there; a text search for one spelling
     * will not find the other.
     */
    public static final String WEATHER_TOOLS_CPU_COOL_BEGIN = "Weather_tools_cpu_cool_begin";

    public static final String WEATHER_TOOLS_CPU_COOL_COMPLETE = "Weather_tools_cpu_cool_complete";

    public static final String WEATHER_TOOLS_CPU_COOL_DONE_PAGE = "Weather_tools_cpu_cool_done_page";

    public static final String WEATHER_TOOLS_CPU_COOL_ING_PAGE = "Weather_tools_cpu_cool_ing_page";

    public static final String WEATHER_TOOLS_CPU_COOL_DETECTION = "Weather_tools_cpu_cool_detection";
    public static final String WEATHER_TOOLS_CPU_COOL_SCAN_PAGE = "Weather_tools_cpu_cool_scan_page";

    /**
     * The MEASURE_SPEED and NETWORK_SPEED sets share the endings _ing, _complete, _ing_page and
     * _done_page, and only the middle words differ, for example
     * "Weather_tools_measure_speed_done_page" versus "Weather_tools_network_speed_done_page".
     */
    public static final String WEATHER_TOOLS_MEASURE_SPEED_ING = "Weather_tools_measure_speed_ing";

    public static final String WEATHER_TOOLS_MEASURE_SPEED_COMPLETE = "Weather_tools_measure_speed_complete";

    public static final String WEATHER_TOOLS_MEASURE_SPEED_ING_PAGE = "Weather_tools_measure_speed_ing_page";

    public static final String WEATHER_TOOLS_MEASURE_SPEED_DONE_PAGE = "Weather_tools_measure_speed_done_page";

    public static final String WEATHER_TOOLS_NETWORK_SPEED_DONE_PAGE = "Weather_tools_network_speed_done_page";

    public static final String WEATHER_TOOLS_NETWORK_SPEED_ING = "Weather_tools_network_speed_ing";

    public static final String WEATHER_TOOLS_NETWORK_SPEED_COMPLETE = "Weather_tools_network_speed_complete";
    public static final String WEATHER_TOOLS_NETWORK_SPEED_ING_PAGE = "Weather_tools_network_speed_ing_page";

    /**
     * Besides the usual page and completion keys, the super-speed set adds _begin and _run_app;
     * WEATHER_EXTERNAL_SUPER_SPEED_TOP and the timing super-speed keys further down are separate
     * entries under the external prefix.
     */
    public static final String WEATHER_TOOLS_SUPER_SPEED_ING_PAGE = "Weather_tools_super_speed_ing_page";

    public static final String WEATHER_TOOLS_SUPER_SPEED_BEGIN = "Weather_tools_super_speed_begin";
    public static final String WEATHER_TOOLS_SUPER_SPEED_RUN_APP = "Weather_tools_super_speed_run_app";

    public static final String WEATHER_TOOLS_SUPER_SPEED_DONE_PAGE = "Weather_tools_super_speed_done_page";

    public static final String WEATHER_TOOLS_SUPER_SPEED_COMPLETE = "Weather_tools_super_speed_complete";

    /**
     * The settings keys are near-duplicates: _settings_page is plural while _setting_item and
     * _setting are singular. The s is part of the value, so "Weather_tools_settings_page" does not
     * start with "Weather_tools_setting_".
     */
    public static final String WEATHER_TOOLS_FEEDBACK_PAGE = "Weather_tools_feedback_page";

    public static final String WEATHER_TOOLS_ABOUT_PAGE = "Weather_tools_about_page";
    public static final String WEATHER_TOOLS_SETTINGS_PAGE = "Weather_tools_settings_page";

    public static final String WEATHER_TOOLS_SETTING_ITEM = "Weather_tools_setting_item";

    public static final String WEATHER_TOOLS_SETTING = "Weather_tools_setting";
    /**
     * The word tools appears twice in the value as well as the name: "Weather_tools_tools_page".
     */
    public static final String WEATHER_TOOLS_TOOLS_PAGE = "Weather_tools_tools_page";

    public static final String WEATHER_REPORT_PAGE = "Weather_report_page";

    public static final String WEATHER_TRAVEL_PAGE = "Weather_travel_page";

    public static final String WEATHER_REALTIME_PAGE = "Weather_realtime_page";

    /**
     * WEATHER_MAIN holds just "Weather_main", which is a prefix of every WEATHER_MAIN_ value
     * above, so a startsWith test against it would also match all of them, while an equality test
     * matches only this key.
     */
    public static final String WEATHER_MAIN = "Weather_main";

    /**
     * External keys mostly come as a base and _click pair on adjacent lines, such as POWER_BOTTOM
     * then POWER_BOTTOM_CLICK. The top-position pairs are split: WEATHER_EXTERNAL_POWER_TOP here
     * has its _click partner a few fields below.
     */
    public static final String WEATHER_EXTERNAL_POWER_TOP = "Weather_external_power_top";

    public static final String WEATHER_EXTERNAL_CLEAN_TOP = "Weather_external_clean_top";

    /**
     * In "Weather_external_homekey_valid_action" the word valid sits in the middle, so neither
     * home-key value is a prefix of the other.
     */
    public static final String WEATHER_EXTERNAL_HOMEKEY_ACTION = "Weather_external_homekey_action";

    public static final String WEATHER_EXTERNAL_HOMEKEY_VALID_ACTION = "Weather_external_homekey_valid_action";

    public static final String WEATHER_EXTERNAL_HOME_PAGE = "Weather_external_home_page";

    public static final String WEATHER_EXTERNAL_LOCKED_PAGE = "Weather_external_locked_page";

    public static final String WEATHER_EXTERNAL_LOCKED_ACTION = "Weather_external_locked_action";

    public static final String WEATHER_EXTERNAL_LOCKED_UNLOCK = "Weather_external_locked_unlock";

    public static final String WEATHER_EXTERNAL_POWER_TOP_CLICK = "Weather_external_power_top_click";

    public static final String WEATHER_EXTERNAL_CLEAN_TOP_CLICK = "Weather_external_clean_top_click";

    public static final String WEATHER_EXTERNAL_POWER_BOTTOM = "Weather_external_power_bottom";

    public static final String WEATHER_EXTERNAL_POWER_BOTTOM_CLICK = "Weather_external_power_bottom_click";

    public static final String WEATHER_EXTERNAL_CLEAN_BOTTOM = "Weather_external_clean_bottom";

    public static final String WEATHER_EXTERNAL_CLEAN_BOTTOM_CLICK = "Weather_external_clean_bottom_click";

    public static final String WEATHER_EXTERNAL_CPU_COOL_BOTTOM = "Weather_external_cpu_cool_bottom";

    public static final String WEATHER_EXTERNAL_CPU_COOL_BOTTOM_CLICK = "Weather_external_cpu_cool_bottom_click";

    public static final String WEATHER_EXTERNAL_SUPER_SPEED_TOP = "Weather_external_super_speed_top";

    public static final String WEATHER_EXTERNAL_SUPER_SPEED_TOP_CLICK = "Weather_external_super_speed_top_click";

    public static final String WEATHER_EXTERNAL_SUPER_SPEED_BOTTOM = "Weather_external_super_speed_bottom";

    public static final String WEATHER_EXTERNAL_SUPER_SPEED_BOTTOM_CLICK = "Weather_external_super_speed_bottom_click";

    public static final String WEATHER_EXTERNAL_WIFI_MEASURE_SPEED_BOTTOM = "Weather_external_wifi_measure_speed_bottom";

    public static final String WEATHER_EXTERNAL_WIFI_MEASURE_SPEED_BOTTOM_CLICK = "Weather_external_wifi_measure_speed_bottom_click";

    public static final String WEATHER_EXTERNAL_CALL_DONE_PAGE = "Weather_external_call_done_page";

    public static final String WEATHER_EXTERNAL_CALL_OVER_ACTION = "Weather_external_call_over_action";

    public static final String WEATHER_EXTERNAL_GUIDE_PAGE = "Weather_external_guide_page";

    /**
     * Install and uninstall keys overlap: INSTALL_UNINSTALL_CLEAN_PAGE carries both words, while
     * INSTALL_CLEAN and UNINSTALL_CLEAN carry one each. Since "uninstall" contains "install", a
     * contains("install") test would match every one of these values.
     */
    public static final String WEATHER_EXTERNAL_INSTALL_PAGE = "Weather_external_install_page";

    public static final String WEATHER_EXTERNAL_INSTALL_ACTION = "Weather_external_install_action";

    public static final String WEATHER_EXTERNAL_INSTALL_ACTION_TITLE = "Weather_external_install_action_title";
    public static final String WEATHER_EXTERNAL_INSTALL_CLEAN = "Weather_external_install_clean";
    public static final String WEATHER_EXTERNAL_UNINSTALL_CLEAN = "Weather_external_uninstall_clean";
    public static final String WEATHER_EXTERNAL_INSTALL_UNINSTALL_CLEAN_PAGE = "Weather_external_install_uninstall_clean_page";

    public static final String WEATHER_EXTERNAL_RECHARGE_PAGE = "Weather_external_recharge_page";

    public static final String WEATHER_EXTERNAL_RECHARGE_ACTION = "Weather_external_recharge_action";

    public static final String WEATHER_EXTERNAL_UNINSTALL_PAGE = "Weather_external_uninstall_page";

    public static final String WEATHER_EXTERNAL_UNINSTALL_ACTION = "Weather_external_uninstall_action";

    /**
     * Each timing dialog has a bare key, a _complete key and, at the end of the Weather_ block, a
     * _dialog_click key (TIMING_CLEAR_DIALOG_CLICK, TIMING_SUPER_SPEED_DIALOG_CLICK), so the three
     * related values are not adjacent in the file.
     */
    public static final String WEATHER_EXTERNAL_TIMING_PAGE = "Weather_external_timing_page";

    public static final String WEATHER_EXTERNAL_TIMING_CLEAR_DIALOG = "Weather_external_timing_clear_dialog";

    public static final String WEATHER_EXTERNAL_TIMING_CLEAR_COMPLETE = "Weather_external_timing_clear_complete";
    public static final String WEATHER_EXTERNAL_TIMING_SUPER_SPEED_DIALOG = "Weather_external_timing_super_speed_dialog";
    public static final String WEATHER_EXTERNAL_TIMING_SUPER_SPEED_COMPLETE = "Weather_external_timing_super_speed_complete";
    public static final String WEATHER_EXTERNAL_BATTERY_LOW = "Weather_external_battery_low";
    public static final String WEATHER_EXTERNAL_HEADSET_PLUG_PULLOUT = "Weather_external_headset_plug_pullout";

    public static final String WEATHER_EXTERNAL_HEADSET_PLUG_INSERT = "Weather_external_headset_plug_insert";

    /**
     * WEATHER_TOOLS_UPDATE_DIALOG and WEATHER_TOOLS_WIFI_UPDATE_DIALOG each have an _ok partner.
     * The WIFIKEY_TOOLS_WIFI_UPDATE_DIALOG pair at the end of the class repeats the same tail
     * under the other prefix, so "WiFiKey_tools_wifi_update_dialog" and
     * "Weather_tools_wifi_update_dialog" are two distinct strings.
     */
    public static final String WEATHER_TOOLS_UPDATE_DIALOG = "Weather_tools_update_dialog";

    public static final String WEATHER_TOOLS_UPDATE_DIALOG_OK = "Weather_tools_update_dialog_ok";

    public static final String WEATHER_TOOLS_WIFI_UPDATE_DIALOG = "Weather_tools_wifi_update_dialog";

    public static final String WEATHER_TOOLS_WIFI_UPDATE_DIALOG_OK = "Weather_tools_wifi_update_dialog_ok";

    /**
     * These extend the recharge keys above by inserting the word result, not by adding a suffix,
     * so "Weather_external_recharge_page" is not a prefix of
     * "Weather_external_recharge_result_page".
     */
    public static final String WEATHER_EXTERNAL_RECHARGE_RESULT_PAGE = "Weather_external_recharge_result_page";

    public static final String WEATHER_EXTERNAL_RECHARGE_RESULT_ACTION = "Weather_external_recharge_result_action";

    /**
     * The external wifi set has page and action pairs for plain and disconnect, but the speedup
     * pair uses a bare key in place of _action: "Weather_external_wifi_speedup" with
     * "Weather_external_wifi_speedup_page".
     */
    public static final String WEATHER_EXTERNAL_WIFI_PAGE = "Weather_external_wifi_page";

    public static final String WEATHER_EXTERNAL_WIFI_ACTION = "Weather_external_wifi_action";

    public static final String WEATHER_EXTERNAL_WIFI_DISCONNECT_ACTION = "Weather_external_wifi_disconnect_action";

    public static final String WEATHER_EXTERNAL_WIFI_DISCONNECT_PAGE = "Weather_external_wifi_disconnect_page";

    public static final String WEATHER_EXTERNAL_WIFI_SPEEDUP = "Weather_external_wifi_speedup";

    public static final String WEATHER_EXTERNAL_WIFI_SPEEDUP_PAGE = "Weather_external_wifi_speedup_page";
    public static final String WEATHER_EXTERNAL_UNLOCK_PAGE = "Weather_external_unlock_page";

    public static final String WEATHER_EXTERNAL_TIMING_SUPER_SPEED_DIALOG_CLICK = "Weather_external_timing_super_speed_dialog_click";
    public static final String WEATHER_EXTERNAL_TIMING_CLEAR_DIALOG_CLICK = "Weather_external_timing_clear_dialog_click";

    /**
     * From here on, values begin with "WiFiKey" in mixed case, with capital F and K, rather than
     * copying the upper-case field prefix. The words after the first underscore stay lower-case as
     * before.
     */
    public static final String WIFIKEY_VIP_RESULT_ENTRANCE = "WiFiKey_vip_result_entrance";

    public static final String WIFIKEY_TOOLS_WIFI_LOCATION_OPEN_RESULT = "WiFiKey_tools_wifi_location_open_result";

    public static final String WIFIKEY_TOOLS_WIFI_LOCATION_TO_OPEN = "WiFiKey_tools_wifi_location_to_open";

    public static final String WIFIKEY_TOOLS_WIFI_LOCATION_CLOSE = "WiFiKey_tools_wifi_location_close";

    public static final String WIFIKEY_TOOLS_WIFI_SUPER_SPEED = "WiFiKey_tools_wifi_super_speed";

    public static final String WIFIKEY_TOOLS_WIFI_SAFE_MEASURE = "WiFiKey_tools_wifi_safe_measure";

    public static final String WIFIKEY_TOOLS_WIFI_SAFE_MEASURE_ING = "WiFiKey_tools_wifi_safe_measure_ing";

    public static final String WIFIKEY_TOOLS_WIFI_SAFE_MEASURE_COMPLETE = "WiFiKey_tools_wifi_safe_measure_complete";

    public static final String WIFIKEY_EXTERNAL_WIFI_SAFE_MEASURE = "WiFiKey_external_wifi_safe_measure";

    /**
     * The _deep and _deep_ok pair uses the same base-plus-_ok form as the dialog keys, with the
     * base value a prefix of the _ok value.
     */
    public static final String WIFIKEY_TOOLS_WIFI_NETWORK_SPEED_DEEP = "WiFiKey_tools_wifi_network_speed_deep";
    public static final String WIFIKEY_TOOLS_WIFI_NETWORK_SPEED_DEEP_OK = "WiFiKey_tools_wifi_network_speed_deep_ok";

    public static final String WIFIKEY_TOOLS_WIFI_CONNECT_AUTOMATIC = "WiFiKey_tools_wifi_connect_automatic";

    public static final String WIFIKEY_TOOLS_WIFI_MEASURE_SPEED = "WiFiKey_tools_wifi_measure_speed";

    public static final String WIFIKEY_TOOLS_SCAN_INSTRUCTIONS_PAGE = "WiFiKey_tools_scan_instructions_page";

    public static final String WIFIKEY_EXTERNAL_LOCKED_SHOW_PAGE = "WiFiKey_external_locked_show_page";

    public static final String WIFIKEY_APP_QUIT_VIP_SUBSCRIBE_ISNT = "WiFiKey_app_quit_vip_subscribe_isnt";

    /**
     * Notice keys join compound words without underscores (speedup, cpucool), while the Weather_
     * keys write super_speed and cpu_cool with one, so the two spellings never match each other.
     */
    public static final String WIFIKEY_NOTICE_SPEEDUP = "WiFiKey_notice_speedup";
    public static final String WIFIKEY_NOTICE_CPUCOOL = "WiFiKey_notice_cpucool";
    public static final String WIFIKEY_NOTICE_CLEAN = "WiFiKey_notice_clean";
    public static final String WIFIKEY_NOTICE_FLASHLIGHT = "WiFiKey_notice_flashlight";

    public static final String WIFIKEY_TOOLS_WIFI_CLEAN = "WiFiKey_tools_wifi_clean";

    public static final String WIFIKEY_TOOLS_WIFI_UPDATE_DIALOG = "WiFiKey_tools_wifi_update_dialog";

    public static final String WIFIKEY_TOOLS_WIFI_UPDATE_DIALOG_OK = "WiFiKey_tools_wifi_update_dialog_ok";
}

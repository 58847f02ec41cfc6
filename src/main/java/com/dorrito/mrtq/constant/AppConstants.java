/*
 * Shared constants for push handling, web addresses, extra keys, shortcut ids and splash asset
 * names. All of them are compile-time values that javac inlines into their callers, so a change
 * only takes effect once those callers are rebuilt. The private constructor keeps the class from
 * being instantiated.
 */
package com.dorrito.mrtq.constant;

/***
 * Description : 应用公共常量
 */
public class AppConstants {
    private AppConstants() {

    }

    /**
     * Fields of an interface are implicitly public static final, so these three strings act as
     * constants and need no modifiers.
     */
    public interface PushAction {
        String ACTIVITY = "activity";
        String BROWSER = "browser";
        String MARKET = "market";
    }

    public static final String WEATHER_URL = "https://widget-page.heweather.net/h5/index.html?bg=1&md=0123456&lc=auto&key=YOUR_WEATHER_KEY";

    /**
     * The key names of the push action and its argument, paired with the PushAction values above.
     */
    public static final String ACTION = "push_action";
    public static final String PUSH_ARG = "push_arg";


    public static final String WX_APPID = "YOUR_WX_APPID";

    /**
     * Numeric type codes; keep them distinct from each other.
     */
    public static final int recommend = 99; // recommend 手机推荐阅读
    public static final int belle = 9;      // belle 手机美女

    /**
     * These five keys use their own names as values, so renaming the constant while keeping the
     * value changes nothing at run time.
     */
    public static final String CleanDialogFrom = "CleanDialogFrom";
    public static final String InstallUninstallType = "InstallUninstallType";
    public static final String ImageFrom = "ImageFrom";
    public static final String ImageType = "ImageType";
    public static final String VideoFrom = "VideoFrom";

    public static final String HotSearchUrl = "http://ts.mobile.sogou.com/";

    public static final String REMOTE_KEY_NEWS = "news";

    public static final String EMAIL = "contact@team.example";

    public static final String SHORTCUT_JUNK = "shortcutJunk";
    public static final String SHORTCUT_BOOST = "shortcutBoost";
    public static final String SHORTCUT_BATTERY_SAVER = "shortcutBatterySaver";
    public static final String SHORTCUT_COOLER = "shortcutCpuCooler";

    //闪屏页动画展示
    public static final String SPLASH_JSON = "data.json";
    public static final String SPLASH_IMAGES = "images";


    //------------------------------------------
    public static final String BaseUrl = "https://app.service.example";//正式服
    public static final String SHARE_URL = "http://app.share.example/jkqlds/share/";
    /**
     * The pkgname parameter repeats this app's package, com.dorrito.mrtq. Change both together.
     */
    public static final String SHARE_DOWNLOAD_URL = "https://a.app.qq.com/o/simple.jsp?pkgname=com.dorrito.mrtq";
    public static final String MomentFun = "https://api.service.example/show_h5/kxyk/#/";  //趣赚美好分享任务

    public static final String serviceUrl = "https://app.service.example/h5/mrtq/agreement.html";
    public static final String privacyUrl = "https://app.service.example/h5/mrtq/privacy.html";
    public static final String testUrl = "https://test.service.example/";

}

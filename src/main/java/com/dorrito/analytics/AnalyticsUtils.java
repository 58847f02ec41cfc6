/*
 * Sets up the Umeng analytics and push SDKs and wraps event and error reporting around them. init
 * stores the Application in a static field, initializes Umeng, then runs both push setup methods.
 * The event helpers build an attribute map and all pass through log(String, Map), which chooses
 * between an attribute-less event and an attribute event. uPushInit installs handlers that turn
 * custom push messages into toasts. For builder id 1 it builds a custom notification layout,
 * choosing its icon and button label from a type field in the message's custom JSON.
 */
package com.dorrito.analytics;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.library.common.analytics.AnalyticsServices;
import com.library.common.analytics.IReport;
import com.dorrito.mrtq.toastlib.ToastLib;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AnalyticsUtils {

    /**
     * Set only by init and passed as the context to every MobclickAgent event and error call
     * below, so such calls made before init receive null.
     */
    private static Application application;

    private static final String EVENT = "EVENT_PACKAGE";
    public static final String TAG = "AnalyticsUtils";

    public static void init(Application application, String channel) {
        AnalyticsUtils.application = application;
        UMConfigure.setLogEnabled(true);
        try {
            Class<?> aClass = Class.forName("com.umeng.commonsdk.UMConfigure");
            Field[] declaredFields = aClass.getDeclaredFields();
            for (Field declaredField : declaredFields) {
                Log.e("xxxxxx", "ff=" + declaredField.getName() + "   " + declaredField.getType().getName());
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Starts the Umeng common SDK for a phone device type, ahead of the push setup on the
        // following lines.
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MobclickAgent.setCatchUncaughtExceptions(true);
        AnalyticsUtils.initUpush(application);
        AnalyticsUtils.uPushInit(application);
        UMConfigure.setProcessEvent(true);
        // In AUTO mode the SDK records activity page views itself, without manual page start and
        // end calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void log(String func) {
    }

    /**
     * Uses click_point both as the event name and as the value of the "click_point" attribute;
     * e.g. log2("home") sends event home with {click_point=home}.
     */
    public static void log2(String click_point) {
        Map<String, Object> map = new HashMap<>();
        map.put("click_point", click_point);
        AnalyticsUtils.log(click_point, map);
    }

    /**
     * Passes a null map, which log(String, Map) turns into a plain onEvent with no attributes.
     */
    public static void log3(String click_point) {
        AnalyticsUtils.log(click_point, null);
    }

    public static void log3(String event, String key, String value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        AnalyticsUtils.log(event, map);
    }

    /**
     * If key1 equals key2, the second put overwrites the first and leaves a one-entry map.
     */
    public static void log4(String event, String key1, String value1, String key2, String value2) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        AnalyticsUtils.log(event, map);
    }

    /**
     * A null or empty ref still sends the event, but with an empty map through onEventObject
     * rather than onEvent; e.g. form2Ref("login", null) sends login with {}.
     */
    public static void form2Ref(String formName, String ref) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(ref)) {
            map.put("ref", ref);

        }
        AnalyticsUtils.log(formName, map);
    }

    public static void log(String name, String key, String value) {

        Map<String, Object> map = new HashMap<>();

        map.put(key, value);
        AnalyticsUtils.log(name, map);
    }

    /**
     * Every helper above ends here. A null map selects the attribute-less onEvent, and any
     * non-null map, even an empty one, goes to onEventObject.
     */
    public static void log(String name, Map<String, Object> map) {
        if (map == null) {
            MobclickAgent.onEvent(application, name);
        } else {
            MobclickAgent.onEventObject(application, name, map);
        }
    }

    public static void logValue(String name, Map<String, String> map, int value) {
        MobclickAgent.onEventValue(application, name, map, value);
    }


    /**
     * Looks up a reporter registered under "umeng" and drops the error when none exists.
     * reportError(String) instead calls MobclickAgent directly.
     */
    public static void reportError(Throwable th) {
        IReport reporter = AnalyticsServices.getReporter("umeng");
        if (reporter == null) {
            return;
        }
        reporter.error(th);
    }

    public static void reportError(String err) {
        MobclickAgent.reportError(application, err);
    }


    /**
     * Registers the device for push. The callback only logs the device token on success, or the
     * code and message on failure.
     */
    private static void initUpush(final Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setNotificationPlaySound(1);

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "device token: " + deviceToken);

            }

            @Override
            public void onFailure(String code, String message) {
                Log.i(TAG, "register failed: " + code + " " + message);
            }
        });
    }

    /**
     * Main-looper handler that uPushInit assigns before installing the message handler, so it is
     * set by the time dealWithCustomMessage posts to it.
     */
    private static Handler handler;

    public static void uPushInit(final Context context) {
        //获取消息推送代理实例
        PushAgent mPushAgent = PushAgent.getInstance(context);
        handler =  new Handler(Looper.getMainLooper());
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);

            }

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posting to the main looper keeps the toast on the UI thread, whichever thread
                // delivers the message. The raw custom payload is the toast text.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastLib.showLongBottomToast(context, msg.custom);
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                int id = uMessage.builder_id;
                //等于1表示使用自定义builder
                if (id != 1) {
                    // Other builder ids keep the SDK's default notification, so the channel, icon
                    // and layout code below runs only for id 1.
                    return super.getNotification(context, uMessage);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // 8.0版本以上需要设置NotificationChannel，否则不显示通知
                        String NOTIFICATION_CHANNEL_ID = "umeng_push";
                        // The channel id must match the one given to NotificationCompat.Builder
                        // below. Creating a channel whose id already exists does not add a second
                        // one, so repeating this for each message is allowed.
                        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT);
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.createNotificationChannel(notificationChannel);
                    } catch (Exception e) {
                        // A failure is only logged, and the notification is still built on the
                        // "umeng_push" channel.
                        e.printStackTrace();
                    }

                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "umeng_push");

                builder.setContentTitle(uMessage.title);
                builder.setContentText(uMessage.text);
                // Default large icon, kept for any type that the switch below does not match.
                int rid = R.mipmap.push_default;

                // Stays "0" when custom is null, is not a JSON object, or lacks a "type" key,
                // because each of those throws inside the try. "0" matches no case, so the
                // defaults are kept.
                String type = "0";
                try {
                    JSONTokener jsonTokener = new JSONTokener(uMessage.custom);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    // getString also returns numbers as text, so {"type":19} and {"type":"19"}
                    // both yield "19".
                    type = jsonObject.getString("type");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Default button label, the same as for types 18 and 26, so an unmatched type gets
                // this label with the generic icon.
                String pushTag = "立即加速";
                // Each case pairs a large icon with a button label. For example, custom
                // {"type":"24"} selects push_cpu_cool and that case's label. Types 22, 23, 25, 27,
                // 28, 29 and 32 share one label and differ only in icon.
                switch (type) {
                    case "18":
                        rid = R.mipmap.push_boost;
                        pushTag = "立即加速";
                        break;
                    case "19":
                        rid = R.mipmap.push_battery_save;
                        pushTag = "立即省电";
                        break;
                    case "20":
                        rid = R.mipmap.push_clean;
                        pushTag = "一键清理";
                        break;
                    case "21":
                        rid = R.mipmap.push_kill_virus;
                        pushTag = "立即查杀";
                        break;
                    case "22":
                        rid = R.mipmap.push_wechat_clean;
                        pushTag = "立即清理";
                        break;
                    case "23":
                        rid = R.mipmap.push_useless_img;
                        pushTag = "立即清理";
                        break;
                    case "24":
                        rid = R.mipmap.push_cpu_cool;
                        pushTag = "立即降温";
                        break;
                    case "25":
                        rid = R.mipmap.push_notification;
                        pushTag = "立即清理";
                        break;
                    case "26":
                        rid = R.mipmap.push_wifi_accelerate;
                        pushTag = "立即加速";
                        break;
                    case "27":
                        rid = R.mipmap.push_album;
                        pushTag = "立即清理";
                        break;
                    case "28":
                        rid = R.mipmap.push_video;
                        pushTag = "立即清理";
                        break;
                    case "29":
                        rid = R.mipmap.push_app;
                        pushTag = "立即清理";
                        break;
                    case "30":
                        rid = R.mipmap.push_volume_enlarge;
                        pushTag = "立即增大";
                        break;
                    case "31":
                        rid = R.mipmap.push_quick_charge;
                        pushTag = "立即开启";
                        break;
                    case "32":
                        rid = R.mipmap.push_similar_photo;
                        pushTag = "立即清理";
                        break;

                }
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                views.setTextViewText(R.id.notification_title, uMessage.title);
                // The title is set as plain text, but the body is parsed as HTML, so markup in the
                // push text is rendered rather than shown literally.
                views.setTextViewText(R.id.notification_text, Html.fromHtml(uMessage.text));
                views.setImageViewResource(R.id.notification_large_icon, rid);
                views.setTextViewText(R.id.notification_right_button, pushTag);

                // The custom view replaces the standard content layout, and the small icon comes
                // from the SDK's getSmallIconId for this message. Auto-cancel removes the
                // notification once it is tapped.
                builder.setCustomContentView(views)
                        .setSmallIcon(getSmallIconId(context, uMessage))
                        .setTicker(uMessage.ticker)
                        .setAutoCancel(true);

                return builder.build();
            }
        });
        // The first three overrides keep the SDK's default launch, URL and activity actions; only
        // the custom action gets its own handling.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                super.launchApp(context, uMessage);
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                super.openUrl(context, uMessage);
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                super.openActivity(context, uMessage);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                uMessage.getRaw();
                // Shows the custom payload as a long bottom toast instead of opening anything.
                ToastLib.showLongBottomToast(context, uMessage.custom);
            }
        });

        //注册推送服务 每次调用register都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "device token: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.i(TAG, "register failed: " + code + " " + message);
            }
        });
    }
}

/*
 * Integer request codes written in hex, one per permission request, settings screen or pending
 * intent. Each of the sixteen values is distinct, so results and pending intents do not collide.
 * The values run from 0x10 to 0x1B and then jump to 0x20, leaving 0x1C to 0x1F unused. A new code
 * should take an unused value.
 */
package com.dorrito.mrtq.constant;

public class RequestCodeConstants {

    private RequestCodeConstants() {

    }

    /**
     * Starts the range at 0x10; everything below is left free.
     */
    public static final int REQUEST_CODE_USAGE = 0x10;

    public static final int REQUEST_CODE_NOTIFY_LISTENER = 0x11;
    public static final int REQUEST_CODE_PENDING_INTENT_BOOST = 0x12;
    public static final int REQUEST_CODE_PENDING_INTENT_CLEAN = 0x13;
    public static final int REQUEST_CODE_PENDING_INTENT_BATTERY_SAVER = 0x14;
    public static final int REQUEST_CODE_PENDING_INTENT_CPU_COOLER = 0x15;
    public static final int REQUEST_CODE_PENDING_INTENT_MAIN = 0x16;
    public static final int REQUEST_CODE_PENDING_INTENT_REMIND_CLEAN = 0x17;
    public static final int REQUEST_CODE_PENDING_INTENT_REMIND_CPU_COOLER = 0x18;
    public static final int REQUEST_CODE_PENDING_INTENT_OBSERVER_NOTIFICATION_CLEANER = 0x19;
    public static final int REQUEST_CODE_NOTIFICATION_SETTINGS = 0x1A;
    public static final int REQUEST_CODE_PENDING_INTENT_NETWORK_MONITOR = 0x1B;
    /**
     * Jumps past 0x1C to 0x1F, so these are still unique.
     */
    public static final int REQUEST_CODE_PENDING_INTENT_REMIND_BOOST = 0x20;
    public static final int REQUEST_CODE_PENDING_INTENT_REMIND_WECHAT_CLEAN = 0x21;
    public static final int REQUEST_CODE_PENDING_INTENT_REMIND_SIMILAR_PICTURE = 0x22;
    public static final int REQUEST_CODE_OPEN_OVERLAY_PERMISSION = 0x23;
}

/*
 * Supplies EventBus with a subscriber lookup table that is never filled, so getSubscriberInfo
 * returns null for every class.
 */
package com.renrimex.mjadsdk.event;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.util.HashMap;
import java.util.Map;

/**
 * EventBus 的订阅索引（注解处理器生成的那种，这里手写）。SDK 里没有 @Subscribe 方法，所以索引是空的。
 */
public class MJEventBusIndex implements SubscriberInfoIndex {
    /**
     * Empty; nothing in this class ever puts into it.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}

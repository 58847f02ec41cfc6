/*
 * Process-wide event bus over a serialized PublishSubject. send may be called from any thread, and
 * a subscriber receives only events sent after it subscribes.
 */
package com.dorrito.mrtq.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：send 发出的事件交给此后订阅 toObservable 的观察者
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        // The stream carries every event type, so a subscriber must filter it, for example with
        // ofType(CleanAppCacheEvent.class).
        return bus;
    }

    /**
     * 清理应用缓存
     */
    public static class CleanAppCacheEvent {
    }
}

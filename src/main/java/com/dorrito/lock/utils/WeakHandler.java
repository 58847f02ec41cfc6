/*
 * Runs tasks on the main looper while the message queue holds each one only weakly. Each post puts
 * a fresh wrapper lambda in pending, which is the only strong reference to it. The queued
 * WeakRunnable reaches both that lambda and the set only through weak references. Once this object
 * and its set become unreachable, queued tasks can be collected and then do nothing when their
 * message fires.
 */
package com.dorrito.lock.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 主线程 Handler，消息队列只弱引用投递的任务：任务由本对象持有，宿主（如 Fragment）连同本对象被回收后，
 * 未执行的任务不再运行，也不会拖住宿主。
 */
public class WeakHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 尚未执行的任务 */
    private final Set<Runnable> pending = Collections.synchronizedSet(new HashSet<>());

    public boolean post(Runnable r) {
        return handler.post(wrap(r));
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    /**
     * token 为 null 时移除全部未执行的任务
     */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
        if (token == null) {
            pending.clear();
        }
    }

    private Runnable wrap(Runnable r) {
        // A new lambda is made for each post, so posting one Runnable twice makes two entries, and
        // each of them runs once.
        Runnable entry = r::run;
        pending.add(entry);
        return new WeakRunnable(entry, pending);
    }

    private static final class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> entry;
        private final WeakReference<Set<Runnable>> pending;

        WeakRunnable(Runnable entry, Set<Runnable> pending) {
            this.entry = new WeakReference<>(entry);
            this.pending = new WeakReference<>(pending);
        }

        @Override
        public void run() {
            Runnable target = entry.get();
            Set<Runnable> set = pending.get();
            // remove fails if the entry already ran or was cleared, so a cleared task is skipped
            // even if its message is still queued.
            if (target != null && set != null && set.remove(target)) {
                target.run();
            }
        }
    }
}

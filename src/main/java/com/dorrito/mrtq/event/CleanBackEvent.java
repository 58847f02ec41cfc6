package com.dorrito.mrtq.event;

/**
 * 主动清理成功
 */
public class CleanBackEvent {
}

/*
 * Reports whether the SDK's class loader can find a class. It passes false so the class is not
 * initialized, which keeps its static initializers from running during the check. A null name
 * counts as absent.
 */
package com.renrimex.mjadsdk.util;

/**
 * 检查某个广告平台的 SDK 是否集成进来了。
 */
public class ClassChecker {

    public static boolean exists(String className) {
        if (className == null) {
            return false;
        }
        try {
            Class.forName(className, false, ClassChecker.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}

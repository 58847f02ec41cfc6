/*
 * Read-only holder for the update-check response. It has no setters or constructor, so values come
 * only from deserialization, and absent fields read as 0 or null.
 */
package com.dorrito.mrtq.bean;

/**
 * 检查更新：interval 为再次检查的间隔（分钟），versionInfo 为最新版本
 */
public class CheckAppUpdateBean {

    private int interval;
    private int forcedUpdatesStatus;
    /**
     * Null when the response has no version info, so check it before reading strength or url.
     */
    private VersionInfo versionInfo;

    public int getInterval() {
        return interval;
    }

    public int getForcedUpdatesStatus() {
        return forcedUpdatesStatus;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * strength：0 不提示，1 强制更新，2 每个版本提示一次，3 每天提示一次
     */
    public static class VersionInfo {
        private int strength;
        private String vname;
        private String content;
        private String url;

        public int getStrength() {
            return strength;
        }

        public String getVname() {
            return vname;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}

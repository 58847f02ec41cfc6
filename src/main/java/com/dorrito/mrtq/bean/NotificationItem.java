/*
 * Stores one notification's identity (id, package, key, tag), its title, content and time, the
 * PendingIntent tied to it, and a byte checked marker. The getters for title, content and package
 * name turn null into an empty string. getKey, getTag and getPendingIntent pass null through, so
 * only the first three can be used without a null check.
 */
package com.dorrito.mrtq.bean;

import android.app.PendingIntent;

public class NotificationItem {

    private int mId;
    private String mPackageName;
    private String mTitle;
    private String mContent;
    private long mWhen;
    /**
     * Held as a byte, so any value from -128 to 127 is accepted; this class gives the values no
     * meaning, and it starts at 0.
     */
    private byte checked;
    private String mKey;
    private String mTag;
    private PendingIntent mPendingIntent;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle == null ? "" : mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent == null ? "" : mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public long getWhen() {
        return mWhen;
    }

    public void setWhen(long when) {
        mWhen = when;
    }

    public String getPackageName() {
        return mPackageName == null ? "" : mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        mPendingIntent = pendingIntent;
    }

    public byte getChecked() {
        return checked;
    }

    public void setChecked(byte checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset string shows as null here even where its getter
        // returns an empty string.
        return "NotificationItem{" +
                "mId=" + mId +
                ", mPackageName='" + mPackageName + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mWhen=" + mWhen +
                ", checked=" + checked +
                ", mKey='" + mKey + '\'' +
                ", mTag='" + mTag + '\'' +
                ", mPendingIntent=" + mPendingIntent +
                '}';
    }
}

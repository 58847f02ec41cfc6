/*
 * Models one entry of a result list that is either a function entry or an ad entry, set by which
 * constructor builds it. The six-argument constructor fixes the type to TYPE_FUNCTION and stores a
 * class name, a source string and three ints for title, description and icon. The View constructor
 * fixes it to TYPE_AD and stores only the view. The no-argument constructor leaves the type at 0,
 * which matches neither constant, until setType runs.
 */
package com.dorrito.mrtq.bean;

import android.view.View;

public class GeneralResultInfo {

    public static final int TYPE_FUNCTION = 1;
    public static final int TYPE_AD = 2;

    private int mId;
    private int mType;
    private View mAdView;
    private String mClassName;
    private int mTitle;
    private int mDesc;
    private int mIcon;
    private String mSource;
    /**
     * Stays -1 until setClickedTimeStamp is called, so -1 means no time has been stored yet.
     */
    private long mClickedTimeStamp = -1;

    public GeneralResultInfo() {
    }

    public GeneralResultInfo(int id, String className, int title, int desc, int icon, String source) {
        mId = id;
        mType = TYPE_FUNCTION;
        mClassName = className;
        mTitle = title;
        mDesc = desc;
        mIcon = icon;
        mSource = source;
    }

    public GeneralResultInfo(View view) {
        mType = TYPE_AD;
        mAdView = view;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getType() {
        return mType;
    }

    /**
     * Any int is accepted; nothing checks it against the two constants or keeps mAdView in step
     * with the type.
     */
    public void setType(int type) {
        mType = type;
    }

    public View getAdView() {
        return mAdView;
    }

    public void setAdView(View adView) {
        mAdView = adView;
    }

    /**
     * Returns an empty string for null, as getSource does, so callers can compare it without a
     * null check.
     */
    public String getClassName() {
        return mClassName == null ? "" : mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public int getTitle() {
        return mTitle;
    }

    public void setTitle(int title) {
        mTitle = title;
    }

    public int getDesc() {
        return mDesc;
    }

    public void setDesc(int desc) {
        mDesc = desc;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public long getClickedTimeStamp() {
        return mClickedTimeStamp;
    }

    public void setClickedTimeStamp(long clickedTimeStamp) {
        mClickedTimeStamp = clickedTimeStamp;
    }

    public String getSource() {
        return mSource == null ? "" : mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    @Override
    public String toString() {
        // Leaves out mSource and prints mClassName raw, so an unset name shows as null here
        // although getClassName returns an empty string.
        return "GeneralResultInfo{" +
                "mId=" + mId +
                ", mType=" + mType +
                ", mAdView=" + mAdView +
                ", mClassName='" + mClassName + '\'' +
                ", mTitle=" + mTitle +
                ", mDesc=" + mDesc +
                ", mIcon=" + mIcon +
                ", mClickedTimeStamp=" + mClickedTimeStamp +
                '}';
    }
}

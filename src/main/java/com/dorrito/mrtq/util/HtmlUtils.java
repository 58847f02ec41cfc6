/*
 * Builds HTML strings: a page wrapper with a body CSS rule whose margins scale with screen
 * density, and two fragments that colour memory figures. The single instance is created lazily
 * from App.getContext().
 */
package com.dorrito.mrtq.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dorrito.mrtq.App;

public class HtmlUtils {
    private float mDensity;
    private String mVertialMargin;
    private String mHorizionMargin;
    String mCssTop;
    String mCssBottom;
    String mCssVariable;

    private static HtmlUtils mInstance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static HtmlUtils getInstance() {

        if (mInstance == null) {
            mInstance = new HtmlUtils();
        }
        return mInstance;

    }

    private HtmlUtils() {
        Context context = App.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        mDensity = displayMetrics.density;

        // Concatenating a float gives a decimal string. For example, density 2.0 gives "6.0px".
        mVertialMargin = mDensity * 3 + "px";
        mHorizionMargin = mDensity * 3 + "px";
        // The margin shorthand takes four values in the order top, right, bottom, left.
        mCssTop = "body { word-wrap: break-word;white-space: pre-line;margin: " +
                mVertialMargin + " " + mVertialMargin + " " + mHorizionMargin + " " + mHorizionMargin + "; ";
        mCssBottom = "";

    }

    public String getCss() {
        // mCssVariable is reset on each call, so the result is mCssTop followed by two empty
        // strings.
        mCssVariable = "";
        return mCssTop + mCssVariable + mCssBottom;
    }

    /**
     * The memory value appears in the first colour, followed by a slash and the maximum in the
     * second colour.
     */
    public String getMainMemoryHtml(String memory, String maxMemory) {
        return "<html><body><font color=\"#65EAFF\">" + memory + "</font>" + "<font color=\"#258FA8\">/" + maxMemory +"</font></body></html>";
    }

    public String getMainMemoryHtml1(String memory) {
        return "<html><body><font color=\"#65EAFF\">" + memory + "</font></body></html>";
    }


    /**
     * Wraps the body with a device-width viewport meta tag and the CSS from getCss.
     */
    public String buildHtml(String title, String body) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\" />"
                + "</head>" + "<title>" + title + "</title>" + "<style>" + getCss()
                + "</style>" + "<body>" + body + "</body></html>";
    }
}

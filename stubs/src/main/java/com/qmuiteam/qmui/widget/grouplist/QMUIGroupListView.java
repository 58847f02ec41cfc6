/*
 * Stand-in for QMUI's QMUIGroupListView (com.qmuiteam:qmui). The served QMUI 2.x AAR needs
 * ConstraintLayout, whose served AARs do not link with Debian's aapt (v1). The settings page only
 * finds this view and lays its own rows inside it, so here it is a vertical list of rows.
 */
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class QMUIGroupListView extends LinearLayout {

    public QMUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}

/*
 * Stand-in for QMUI's QMUICommonListItemView (com.qmuiteam:qmui), see QMUIGroupListView. The
 * settings page only declares fields of this type: a row of the group list.
 */
package com.qmuiteam.qmui.widget.grouplist;

import android.content.Context;
import android.widget.RelativeLayout;

public class QMUICommonListItemView extends RelativeLayout {

    public QMUICommonListItemView(Context context) {
        super(context);
    }
}

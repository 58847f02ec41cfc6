/*
 * Stand-in for com.siyiniao.www.mobilesafe.ActionBarColorTheme of the content-feed SDK (not
 * served): the colours of CustomLpActivity's top bar.
 */
package com.siyiniao.www.mobilesafe;

public class ActionBarColorTheme {
    public static final ActionBarColorTheme ACTION_BAR_GREEN_THEME = new ActionBarColorTheme(0xFF3BB64B, 0xFFFFFFFF);

    final int backgroundColor;
    final int titleColor;

    ActionBarColorTheme(int backgroundColor, int titleColor) {
        this.backgroundColor = backgroundColor;
        this.titleColor = titleColor;
    }
}

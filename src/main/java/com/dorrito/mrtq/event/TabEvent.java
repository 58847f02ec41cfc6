/*
 * Holds a public, mutable tab index that defaults to 0 and a video id that defaults to -1.
 */
package com.dorrito.mrtq.event;

public class TabEvent {

    public int tab = 0;
    public int videoId = -1;
}

/*
 * Stand-in for the keep-alive SDK com.keep (not served): how the app was launched.
 */
package com.keep.model;

import java.io.Serializable;

public class LauncherInfo implements Serializable {
    /** Where the launch came from (e.g. 1021 after a crash). */
    public int source;
}

/*
 * Receives running cache totals while a scan proceeds, and a signal once the scan has completed.
 */
package com.dorrito.mrtq.util.scanfile;

public interface HomeListener {

    void getAppCacheSize(long size, long cacheSize);

    void scaleFinish();

}

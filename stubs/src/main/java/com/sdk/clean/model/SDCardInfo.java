// Stand-in for the cleaning SDK's storage figures (com.sdk.clean.model.SDCardInfo, not served):
// total and free bytes of external storage.
package com.sdk.clean.model;

public class SDCardInfo {
    public long total;
    public long free;
}

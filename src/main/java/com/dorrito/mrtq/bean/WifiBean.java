/*
 * Represents one Wi-Fi network for a list: its name and SSID, a signal level held as text, state
 * and security text, a connected flag and a flag for showing a password dialog. Sorting relies on
 * compareTo, which reads level as an integer, so every bean in a sorted list needs a numeric
 * level.
 */
package com.dorrito.mrtq.bean;

/**
 * wifi实体类
 *
 */
public class WifiBean implements Comparable<WifiBean> {
    private String wifiName;
    /**
     * Stored as text but parsed by compareTo with Integer.parseInt, so it must hold a decimal
     * integer such as "-45"; null or any other text throws NumberFormatException during a sort.
     */
    private String level;

    /**
     * SSID and capabilitiesDesc start as empty strings, while wifiName, level, state and
     * capabilities start null.
     */
    private String SSID = "";
    private String state;
    private String capabilities;
    private String capabilitiesDesc = "";
    //    标识wifi是否已连接
    private boolean hasConnected = false;
    private boolean isShowPWDialog = true; // 记录不需要密码的wifi是否需要弹出密码框

    public boolean isShowPWDialog() {
        return isShowPWDialog;
    }

    public void setShowPWDialog(boolean showPWDialog) {
        isShowPWDialog = showPWDialog;
    }

    @Override
    public String toString() {
        return "WifiBean{" +
                "wifiName='" + wifiName + '\'' +
                ", level='" + level + '\'' +
                ", SSID='" + SSID + '\'' +
                ", state='" + state + '\'' +
                ", capabilities='" + capabilities + '\'' +
                ", capabilitiesDesc='" + capabilitiesDesc + '\'' +
                ", hasConnected=" + hasConnected +
                ", isShowPWDialog=" + isShowPWDialog +
                '}';
    }

    public String getCapabilities() {
        return capabilities;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getWifiName() {
        return wifiName;
    }

    public boolean isHasConnected() {
        return hasConnected;
    }

    public String getCapabilitiesDesc() {
        return capabilitiesDesc;
    }

    public void setCapabilitiesDesc(String capabilitiesDesc) {
        this.capabilitiesDesc = capabilitiesDesc;
    }

    public void setHasConnected(boolean hasConnected) {
        this.hasConnected = hasConnected;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public int compareTo(WifiBean bean) {
        // Subtracting the parsed levels gives ascending order: levels "-70" and "-45" give -70 -
        // (-45) = -25, so the "-70" bean sorts first.
        return Integer.parseInt(getLevel()) - Integer.parseInt(bean.getLevel());
    }
}

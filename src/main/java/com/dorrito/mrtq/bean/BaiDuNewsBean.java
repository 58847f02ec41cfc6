/*
 * Immutable pair of a news channel id and its title, both fixed by the constructor.
 */
package com.dorrito.mrtq.bean;

/**
 * 资讯频道：频道 id 与标题
 */
public class BaiDuNewsBean {
    private final int channelId;
    private final String title;

    public BaiDuNewsBean(int channelId, String title) {
        this.channelId = channelId;
        this.title = title;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }
}

package com.free.radiofm.live.helpers;

/**
 * Posted on the default EventBus to make the lists reload. isCategory names the category that the
 * top list shows; empty or "All (N)" means every station.
 */
public class MessageEvent {
    private final boolean refreshData;
    private final String isCategory;

    public MessageEvent(boolean refreshData, String isCategory) {
        this.refreshData = refreshData;
        this.isCategory = isCategory;
    }

    public boolean isRefreshData() {
        return refreshData;
    }

    public String getIsCategory() {
        return isCategory;
    }
}

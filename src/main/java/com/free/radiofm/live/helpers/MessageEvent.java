package com.free.radiofm.live.helpers;

/**
 * Posted on the default EventBus to make the lists reload. The category is the one that the
 * top list shows; empty or "All (N)" means every station.
 */
public class MessageEvent {
    private final boolean refreshData;
    private final String category;

    public MessageEvent(boolean refreshData, String category) {
        this.refreshData = refreshData;
        this.category = category;
    }

    public boolean isRefreshData() {
        return refreshData;
    }

    public String getCategory() {
        return category;
    }
}

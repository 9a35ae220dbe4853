package com.zendeto.lock.events;

/**
 *
 * 下拉刷新图标显示事件
 *
 */

public class PullRefreshIconEvent {

    /**
     * True when the list is empty and the pull-refresh icon should show.
     */
    private boolean visible;

    public PullRefreshIconEvent(boolean visible){
        this.visible=visible;
    }

    public boolean isVisible() {
        return visible;
    }
}

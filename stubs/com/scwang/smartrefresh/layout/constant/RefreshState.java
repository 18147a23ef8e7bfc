// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.RefreshState), which no
// registry serves: the layout's state; isOpening is true while the refresh header is shown.
package com.scwang.smartrefresh.layout.constant;

/**
 * Only two states here; SmartRefreshLayout also has pulling, released, loading and finishing
 * states.
 */
public enum RefreshState {
    None(false),
    Refreshing(true);

    public final boolean isOpening;

    RefreshState(boolean isOpening) {
        this.isOpening = isOpening;
    }
}

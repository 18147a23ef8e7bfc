// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which no
// registry serves: the layout as its refresh listener sees it.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here, unlike SmartRefreshLayout's RefreshLayout, which has finishRefresh and the other
 * layout controls.
 */
public interface RefreshLayout {
}

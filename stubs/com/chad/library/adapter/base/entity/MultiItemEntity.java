// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity), which no registry serves:
// the item type a BaseMultiItemQuickAdapter reads from each entry.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (not served): an item whose sub items BaseQuickAdapter.expand shows.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}

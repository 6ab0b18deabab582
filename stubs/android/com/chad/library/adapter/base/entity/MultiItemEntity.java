// Replacement for the BaseRecyclerViewAdapterHelper library's MultiItemEntity, written from this app's calls.
package com.chad.library.adapter.base.entity;

/** An item of a multi-type list: its type picks the layout registered with addItemType. */
public interface MultiItemEntity {
    int getItemType();
}

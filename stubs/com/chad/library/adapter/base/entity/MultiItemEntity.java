// Stand-in for com.chad.library.adapter.base.entity.MultiItemEntity of BaseRecyclerViewAdapterHelper
// (com.github.CymChad:BaseRecyclerViewAdapterHelper, served only by JitPack): the item-type contract
// the list models implement. Only the one member the code uses.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

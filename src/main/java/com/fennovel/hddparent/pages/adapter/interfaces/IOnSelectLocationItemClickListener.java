/*
 * Callback for a tapped location search result, giving its position, its Baidu PoiInfo and the
 * selection state.
 */
package com.fennovel.hddparent.pages.adapter.interfaces;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 地点搜索结果条目点击，isSelected 为列表当时的选中状态。
 */
public interface IOnSelectLocationItemClickListener {
    void onItemClick(int position, PoiInfo poiInfo, boolean isSelected);
}

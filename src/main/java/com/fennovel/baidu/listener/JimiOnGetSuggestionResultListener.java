/*
 * Callback receiving the list of search suggestions as SearchLocationResult items.
 */
package com.fennovel.baidu.listener;

import com.fennovel.baidu.byo.SearchLocationResult;

import java.util.List;

/**
 * 搜索建议监听
 */
public interface JimiOnGetSuggestionResultListener {

    void onGetSuggestionResult(List<SearchLocationResult> results);
}

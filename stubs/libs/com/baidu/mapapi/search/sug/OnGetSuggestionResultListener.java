// Stand-in for Baidu search (com.baidu.mapapi.search.sug.OnGetSuggestionResultListener): receives suggestions.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}

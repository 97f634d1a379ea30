// Stand-in for Baidu search (com.baidu.mapapi.search.sug.SuggestionSearch): suggestions from the stand-in place list.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

/**
 * Answers on the main looper with every place whose name or address holds the keyword; with none,
 * an empty list and RESULT_NOT_FOUND.
 */
public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** False when the keyword is empty. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.keyword.trim().isEmpty()) return false;
        String keyword = option.keyword.trim();
        final SuggestionResult result = new SuggestionResult();
        result.suggestions = new ArrayList<>();
        // Plain substring matching against the fixed Places list only, unlike Baidu's
        // SuggestionSearch, which sends the keyword and city to Baidu's server.
        for (PoiInfo poi : Places.all()) {
            if (poi.name.contains(keyword) || poi.address.contains(keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = poi.name;
                info.city = poi.city;
                info.district = poi.area;
                info.address = poi.address;
                info.uid = poi.uid;
                info.pt = poi.location;
                result.suggestions.add(info);
            }
        }
        if (result.suggestions.isEmpty()) result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        handler.post(() -> {
            if (listener != null) listener.onGetSuggestionResult(result);
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}

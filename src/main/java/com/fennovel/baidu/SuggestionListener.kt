/*
 * Adapts search suggestion results for a JimiOnGetSuggestionResultListener, converting each
 * suggestion that has coordinates into a SearchLocationResult.
 */
package com.fennovel.baidu

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.fennovel.baidu.listener.JimiOnGetSuggestionResultListener

/**
 * 建议listener
 */
class SuggestionListener(suggestionListener: JimiOnGetSuggestionResultListener) : OnGetSuggestionResultListener {
    private var suggestionListener : JimiOnGetSuggestionResultListener ?= null

    init {
        this.suggestionListener = suggestionListener
    }

    /**
     * A null result or a null suggestion list returns without calling the listener. An empty list
     * still delivers an empty ArrayList.
     */
    override fun onGetSuggestionResult(result: SuggestionResult?) {
        if (result == null || result.getAllSuggestions() == null) return
        val allSuggestion = result.getAllSuggestions()
        var pSearchLocationResult = ArrayList<com.fennovel.baidu.byo.SearchLocationResult>()
        if (allSuggestion != null && allSuggestion.size > 0) {
            for (suggestionInfo in allSuggestion) {
                // Suggestions without a point are skipped, so the output can be shorter than the
                // input, or empty.
                if (suggestionInfo.pt == null) {
                    continue
                }
                val searchLocationResult = com.fennovel.baidu.byo.SearchLocationResult()
                searchLocationResult.key = suggestionInfo.key
                // City and district are joined with no separator, so a city of "A" and a district
                // of "B" give "AB".
                searchLocationResult.address = suggestionInfo.city + suggestionInfo.district
                searchLocationResult.latLng = com.fennovel.baidu.byo.MyLatLng(
                        suggestionInfo.pt.latitude, suggestionInfo.pt.longitude)
                pSearchLocationResult.add(searchLocationResult)
            }
        }
        this.suggestionListener!!.onGetSuggestionResult(pSearchLocationResult)
    }
}

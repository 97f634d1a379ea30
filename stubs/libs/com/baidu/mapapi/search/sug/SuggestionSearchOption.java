// Stand-in for Baidu search (com.baidu.mapapi.search.sug.SuggestionSearchOption): what to suggest places for.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

    String keyword;
    String city;

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** The city to search in; the stand-in searches all its places, whatever the city. */
    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }
}

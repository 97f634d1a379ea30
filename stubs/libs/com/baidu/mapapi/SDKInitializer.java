// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): nothing to initialise without the native engine.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** No-op: the stand-in map needs no key check or engine. */
    public static void initialize(Context context) {
    }
}

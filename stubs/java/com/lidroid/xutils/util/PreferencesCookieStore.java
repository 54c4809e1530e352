// Stand-in for xUtils 2 PreferencesCookieStore (library not served): a cookie store for HttpUtils.configCookieStore,
// kept in memory.
package com.lidroid.xutils.util;

import android.content.Context;

import org.apache.http.impl.client.BasicCookieStore;

public class PreferencesCookieStore extends BasicCookieStore {

    /**
     * The context is ignored; the xUtils store keeps its cookies in SharedPreferences.
     */
    public PreferencesCookieStore(Context context) {
    }
}

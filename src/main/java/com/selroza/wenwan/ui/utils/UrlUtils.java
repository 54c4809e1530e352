/*
 * Delegates URL building to Utils.getUrl, passing the context, path and format arguments through
 * unchanged.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;

import com.renvovik.utils.Utils;

public class UrlUtils {
    public static final String getUrl(Context context, String path, Object[] format) {
        return Utils.getUrl(context, path, format);
    }
}

// Stand-in for xUtils 2 BitmapUtils (library not served): the app only creates one (with its disk cache path)
// and calls nothing on it.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

    /**
     * Empty here; the real one sets up its caches at this path.
     */
    public BitmapUtils(Context context, String diskCachePath) {
    }
}

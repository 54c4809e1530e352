// Stand-in for Umeng social (com.umeng.socialize.media): an image to share, by URL. Nothing is shared, so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}

// Stand-in for the XhsEmoticonsKeyboard library (com.keyboard): where an emoticon picture comes from.
package com.keyboard.utils.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface ImageBase {
    enum Scheme {
        /**
         * Only DRAWABLE here. The real Scheme also has HTTP, FILE, ASSETS and others.
         */
        DRAWABLE("drawable");

        private final String prefix;

        Scheme(String scheme) {
            prefix = scheme + "://";
        }

        public String toUri(String path) {
            return prefix + path;
        }

        /** The drawable a uri of this scheme names, or null when the app has none. */
        public Drawable load(Context context, String uri) {
            if (uri == null || !uri.startsWith(prefix)) {
                return null;
            }
            int id = context.getResources().getIdentifier(uri.substring(prefix.length()), "drawable", context.getPackageName());
            return id == 0 ? null : context.getResources().getDrawable(id);
        }
    }
}

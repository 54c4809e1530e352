// Stand-in for the XhsEmoticonsKeyboard library (com.keyboard): the renamed form of Utils' db flag used by newer callers.
package com.keyboard.utils;

import android.content.Context;

public class KeyboardUtils {
    public static boolean isEmoticonsInitialized(Context context) {
        return Utils.isInitDb(context);
    }

    public static void setEmoticonsInitialized(Context context, boolean initialized) {
        Utils.setIsInitDb(context, initialized);
    }
}

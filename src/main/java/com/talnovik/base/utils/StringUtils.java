package com.talnovik.base.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as not empty.
        return str == null || str.length() == 0;
    }

    public static String join(ArrayList<String> list, String separator) {
        // A null entry in the list is written as the text null.
        return TextUtils.join(separator, list);
    }
}

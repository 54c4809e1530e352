// Stand-in for the XhsEmoticonsKeyboard library (com.keyboard): the soft keyboard and the flag that the emoticon db is filled.
package com.keyboard.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {
    private static final String PREFS = "emoticons_keyboard";
    private static final String KEY_INIT_DB = "is_init_db";

    public static boolean isInitDb(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_INIT_DB, false);
    }

    public static void setIsInitDb(Context context, boolean isInitDb) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_INIT_DB, isInitDb).apply();
    }

    public static void openSoftKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public static void closeSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                hide(context, focus);
            }
        }
    }

    public static void closeSoftKeyboard(Context context, EditText editText) {
        hide(context, editText);
    }

    private static void hide(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

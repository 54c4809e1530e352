// Stand-in for the XhsEmoticonsKeyboard library (com.keyboard): an emoticon picture standing in a text.
package com.keyboard.view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmoticonSpan extends ImageSpan {
    public EmoticonSpan(Drawable drawable) {
        super(drawable);
    }
}

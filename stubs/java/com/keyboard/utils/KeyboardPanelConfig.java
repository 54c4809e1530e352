// Stand-in for the XhsEmoticonsKeyboard library (com.keyboard): the renamed form of EmoticonsKeyboardBuilder used by newer callers.
package com.keyboard.utils;

import com.keyboard.bean.EmoticonSetBean;

import java.util.ArrayList;

public class KeyboardPanelConfig extends EmoticonsKeyboardBuilder {
    private KeyboardPanelConfig(ArrayList<EmoticonSetBean> emoticonSets) {
        super(emoticonSets);
    }

    public static class Builder {
        private ArrayList<EmoticonSetBean> emoticonSets;

        public Builder setEmoticonSets(ArrayList<EmoticonSetBean> list) {
            emoticonSets = list;
            return this;
        }

        public KeyboardPanelConfig build() {
            return new KeyboardPanelConfig(emoticonSets);
        }
    }
}

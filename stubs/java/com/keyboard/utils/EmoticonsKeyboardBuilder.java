// Stand-in for the XhsEmoticonsKeyboard library (com.keyboard): the emoticon sets a keyboard bar shows.
package com.keyboard.utils;

import com.keyboard.bean.EmoticonSetBean;

import java.util.ArrayList;

public class EmoticonsKeyboardBuilder {
    private final ArrayList<EmoticonSetBean> mEmoticonSetBeanList;

    protected EmoticonsKeyboardBuilder(ArrayList<EmoticonSetBean> emoticonSetBeanList) {
        mEmoticonSetBeanList = emoticonSetBeanList == null ? new ArrayList<EmoticonSetBean>() : emoticonSetBeanList;
    }

    public ArrayList<EmoticonSetBean> getEmoticonSetBeanList() {
        return mEmoticonSetBeanList;
    }

    public static class Builder {
        private ArrayList<EmoticonSetBean> emoticonSetBeanList;

        public Builder setEmoticonSetBeanList(ArrayList<EmoticonSetBean> list) {
            emoticonSetBeanList = list;
            return this;
        }

        public EmoticonsKeyboardBuilder build() {
            return new EmoticonsKeyboardBuilder(emoticonSetBeanList);
        }
    }
}

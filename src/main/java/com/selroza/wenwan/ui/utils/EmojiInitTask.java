/*
 * Imports the built-in emoji list into the keyboard database once, on a background thread that
 * EmojiUtils.prepareEmojis starts. It turns EmojiUtils.emojis into beans with drawable URIs,
 * stores them as one emoticon set through DBHelper, and then sets the flag that stops
 * prepareEmojis from starting the task again.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;

import com.keyboard.bean.EmoticonBean;
import com.keyboard.bean.EmoticonSetBean;
import com.keyboard.db.DBHelper;
import com.keyboard.utils.KeyboardUtils;
import com.keyboard.utils.imageloader.ImageSource;

import java.util.ArrayList;

class EmojiInitTask implements Runnable {

	private final Context context;

	EmojiInitTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		DBHelper dbHelper = new DBHelper(context);

		// Each entry becomes a bean with owner id 0 whose drawable URI drops the file extension.
		ArrayList<EmoticonBean> emojiList = EmojiUtils.parseEmojiEntries(EmojiUtils.emojis,0, 
				ImageSource.Scheme.DRAWABLE);
		EmoticonSetBean emojiSet = new EmoticonSetBean(EMOJI_SET,BOTTOM_ROW,EDIT_COL);
		emojiSet.setIconUri("drawable://icon_emoji");
		emojiSet.setItemPadding(20);
		emojiSet.setVerticalSpacing(10);
		emojiSet.setShowDeleteButton(true);
		emojiSet.setEmoticonList(emojiList);
		dbHelper.insertEmoticonSet(emojiSet);

		// The flag below is set only after the insert and close return, so an exception here
		// leaves it unset and a later prepareEmojis call runs the task again.
		dbHelper.close();

		// 标记，表情已导入
		KeyboardUtils.setEmoticonsInitialized(context, true);

	}

	static final int EDIT_COL = 7;
	static final String EMOJI_SET = "emoji";
	static final int BOTTOM_ROW = 3;
	static final String XHS = "xhs";
}

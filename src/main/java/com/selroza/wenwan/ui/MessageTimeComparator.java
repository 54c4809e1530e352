package com.selroza.wenwan.ui;

import com.selroza.wenwan.model.ChatRecord;

import java.util.Comparator;

class MessageTimeComparator implements Comparator {

	MessageTimeComparator(MessagePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDate((ChatRecord) lhs, (ChatRecord) rhs);
	}

	public int compareByDate(ChatRecord leftMsg, ChatRecord rightMsg) {
		// Earlier dates sort first. The dates are compared as longs, so any gap keeps its sign.
		return Long.compare(leftMsg.getDate(), rightMsg.getDate());
	}

	final MessagePageActivity	activity;
}

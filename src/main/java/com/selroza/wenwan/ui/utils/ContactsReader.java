/*
 * Reads contacts that have a phone number, from the phone's contacts provider or from the SIM,
 * into name/number KeyValue pairs (key is the name, value is the number). Rows with empty numbers
 * are skipped. A null cursor gives an empty list.
 */
package com.selroza.wenwan.ui.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.selroza.wenwan.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 从本地获取通讯录的工具
 * 
 */
public class ContactsReader {

	/**
	 * Column order matters: getSimContacts reads the name at index 0 and the number at index 1.
	 */
	private static String[] PROJECTION = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	
	/**
	 * 获取手机联系人
	 * 
	 * @param ctx
	 * @return
	 */
	public static List<KeyValue> getPhoneContacts(Context ctx) {
		List<KeyValue> resultlist = new ArrayList<KeyValue>();
		Cursor cursor = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, null);
		// One KeyValue is added per phone row, so a contact with two numbers yields two entries
		// with the same name.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				if(!TextUtils.isEmpty(phoneNumber)){
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					KeyValue key = new KeyValue();
					key.setKey(name);
					key.setValue(phoneNumber);
					resultlist.add(key);
				}
			}
			cursor.close();
		}
		return resultlist;
	}

	/**
	 * 获取SIM联系人
	 * 
	 * @param ctx
	 * @return
	 */
	public static List<KeyValue> getSimContacts(Context ctx) {
		List<KeyValue> resultlist = new ArrayList<KeyValue>();
		// Uses the same projection on the SIM provider and reads columns by position, not by name.
		Cursor cursor=ctx.getContentResolver().query(Uri.parse("content://icc/adn"),PROJECTION, null, null, null);
		if (cursor != null) {
			cursor.getColumnNames();
		}
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String number =cursor.getString(1);
				if(!TextUtils.isEmpty(number)) {
					String name = cursor.getString(0);
					KeyValue key = new KeyValue();
					key.setKey(name);
					key.setValue(number);
					resultlist.add(key);
				}
			}
			cursor.close();
		}
		return resultlist;
	}
}

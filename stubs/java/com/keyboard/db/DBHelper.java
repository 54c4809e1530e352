// Stand-in for the XhsEmoticonsKeyboard library (com.keyboard.db.DBHelper), which no registry serves:
// stores emoticon sets and their emoticons in SQLite.
package com.keyboard.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.keyboard.bean.EmoticonBean;
import com.keyboard.bean.EmoticonSetBean;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "emoticons.db";
    private static final String TABLE_SET = "emoticon_set";
    private static final String TABLE_EMOTICON = "emoticon";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SET + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, line INTEGER, row INTEGER,"
                + " icon_uri TEXT, item_padding INTEGER, vertical_spacing INTEGER, show_del INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EMOTICON + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, set_name TEXT, event_type INTEGER,"
                + " icon_uri TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertEmoticonSet(EmoticonSetBean bean) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues set = new ContentValues();
            set.put("name", bean.getName());
            set.put("line", bean.getLine());
            set.put("row", bean.getRow());
            set.put("icon_uri", bean.getIconUri());
            set.put("item_padding", bean.getItemPadding());
            set.put("vertical_spacing", bean.getVerticalSpacing());
            set.put("show_del", bean.isShowDelBtn() ? 1 : 0);
            db.insert(TABLE_SET, null, set);
            for (EmoticonBean emoticon : bean.getEmoticonList()) {
                ContentValues values = new ContentValues();
                values.put("set_name", bean.getName());
                values.put("event_type", emoticon.getEventType());
                values.put("icon_uri", emoticon.getIconUri());
                values.put("content", emoticon.getContent());
                db.insert(TABLE_EMOTICON, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The sets with the given names, in the order they were stored. */
    public ArrayList<EmoticonSetBean> queryEmoticonSet(String... names) {
        StringBuilder where = new StringBuilder("name IN (");
        for (int i = 0; i < names.length; i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        return query(where.append(")").toString(), names);
    }

    public ArrayList<EmoticonSetBean> queryEmoticonSets(String... names) {
        return queryEmoticonSet(names);
    }

    public ArrayList<EmoticonSetBean> queryAllEmoticonSet() {
        return query(null, null);
    }

    public ArrayList<EmoticonSetBean> queryAllEmoticonSets() {
        return queryAllEmoticonSet();
    }

    public void cleanup() {
        close();
    }

    private ArrayList<EmoticonSetBean> query(String where, String[] args) {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<EmoticonSetBean> sets = new ArrayList<EmoticonSetBean>();
        Cursor cursor = db.query(TABLE_SET, null, where, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                EmoticonSetBean set = new EmoticonSetBean(cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("line")), cursor.getInt(cursor.getColumnIndexOrThrow("row")));
                set.setIconUri(cursor.getString(cursor.getColumnIndexOrThrow("icon_uri")));
                set.setItemPadding(cursor.getInt(cursor.getColumnIndexOrThrow("item_padding")));
                set.setVerticalSpacing(cursor.getInt(cursor.getColumnIndexOrThrow("vertical_spacing")));
                set.setShowDelBtn(cursor.getInt(cursor.getColumnIndexOrThrow("show_del")) == 1);
                set.setEmoticonList(queryEmoticons(db, set.getName()));
                sets.add(set);
            }
        } finally {
            cursor.close();
        }
        return sets;
    }

    private ArrayList<EmoticonBean> queryEmoticons(SQLiteDatabase db, String setName) {
        ArrayList<EmoticonBean> emoticons = new ArrayList<EmoticonBean>();
        Cursor cursor = db.query(TABLE_EMOTICON, new String[]{"event_type", "icon_uri", "content"}, "set_name = ?",
                new String[]{setName}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                emoticons.add(new EmoticonBean(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return emoticons;
    }
}

/*
 * Stores search keywords in one SQLite table keyed by an autoincrement id. insertHistory first
 * deletes any row with the same keyword and then inserts it, so each keyword appears once and a
 * repeat gets the highest id. queryAllHistory reads ids in descending order, newest first.
 * Example: inserting rain, love, night, rain lists rain, night, love.
 */
package com.giao.lib.common.searchbox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Searched keywords, each once; a keyword searched again moves to the top.
 */
public class SearchHistoryDB extends SQLiteOpenHelper {
    private static final String TABLE = "history";

    public SearchHistoryDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertHistory(String keyword) {
        // Deleting first keeps each keyword unique. The match is exact under SQLite's default
        // comparison, so "Rain" and "rain" are stored as two entries.
        deleteHistory(keyword);
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public ArrayList<String> queryAllHistory() {
        ArrayList<String> histories = new ArrayList<>();
        // try-with-resources closes the cursor. An empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"keyword"}, null, null, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                histories.add(cursor.getString(0));
            }
        }
        return histories;
    }

    public void deleteHistory(String keyword) {
        getWritableDatabase().delete(TABLE, "keyword = ?", new String[]{keyword});
    }

    public void deleteAllHistory() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}

package com.netease.dega.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.netease.dega.DataEaseGA;

import java.util.Collections;

/**
 * The message cache. A row is pending (status 0) until it is sent, in flight (status 1) while a
 * GET carries it, and deleted once the server took it. Ids are passed as "3,4,5".
 */
public final class SqliteWriter extends SQLiteOpenHelper {

    private static final String TABLE = "message_cache";

    private static SqliteWriter helper = null;

    private final Context context;

    private SqliteWriter(Context context) {
        super(context, "dega_cache.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, message TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null || helper.context != DataEaseGA.getContext()) {
            helper = new SqliteWriter(DataEaseGA.getContext());
        }
        return helper.getWritableDatabase();
    }

    private static String idsIn(String ids) {
        return "id IN (" + TextUtils.join(",", Collections.nCopies(ids.split(",").length, "?")) + ")";
    }

    public static void write(String message) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        values.put("status", 0);
        db().insert(TABLE, null, values);
    }

    /** Pending rows in id order: the id in column 0, the message in column 1. */
    public static Cursor select() {
        return db().rawQuery("SELECT id, message FROM " + TABLE + " WHERE status = ? ORDER BY id",
                new String[] {"0"});
    }

    public static void update(String ids, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        db().update(TABLE, values, idsIn(ids), ids.split(","));
    }

    public static void delete(String ids) {
        db().delete(TABLE, idsIn(ids), ids.split(","));
    }

    /** Puts rows left in flight by an earlier run back to pending. */
    public static void reset() {
        ContentValues values = new ContentValues();
        values.put("status", 0);
        db().update(TABLE, values, "status = ?", new String[] {"1"});
    }
}

/*
 * Saves login accounts in an SQLite table, one row per write. Each insert or update stamps
 * login_time with the current time. getAllData orders by login_time and then id, both descending,
 * so the most recently used account comes first; getLastData takes that head. Lookups by username
 * or phone only tell whether a row exists, and filterDataFromPhone trims the duplicates of a phone
 * down to its newest row.
 */
package com.jaltano.bn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on the device, one row each, newest login last written.
 */
public class UserInfoService {

    private static final String TABLE = "bn_user";

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 of bn_user.db; onCreate makes the table on first open.
            super(context, "bn_user.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT,"
                    + " password TEXT, md5password TEXT, phone TEXT, token TEXT, type TEXT, user_id TEXT,"
                    + " openid TEXT, login_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper;

    /**
     * Synchronized so concurrent first calls make only one helper, which uses the application
     * context.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(SdkManager.getInstance().getAppContext());
        }
        return helper.getWritableDatabase();
    }

    private static ContentValues values(SqlDataEntity entity) {
        ContentValues values = new ContentValues();
        values.put("username", entity.username);
        values.put("password", entity.password);
        values.put("md5password", entity.md5password);
        values.put("phone", entity.phone);
        values.put("token", entity.token);
        values.put("type", entity.type);
        values.put("user_id", entity.user_id);
        values.put("openid", entity.openid);
        // Written on insert and update alike, this makes the row the newest for sorting.
        values.put("login_time", System.currentTimeMillis());
        return values;
    }

    private static SqlDataEntity read(Cursor cursor) {
        SqlDataEntity entity = new SqlDataEntity();
        entity.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
        entity.password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
        entity.md5password = cursor.getString(cursor.getColumnIndexOrThrow("md5password"));
        entity.phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
        entity.token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
        entity.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        entity.user_id = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
        entity.openid = cursor.getString(cursor.getColumnIndexOrThrow("openid"));
        return entity;
    }

    /** Saved accounts, the most recently used first. */
    public static List<SqlDataEntity> getAllData() {
        List<SqlDataEntity> accounts = new ArrayList<>();
        // id DESC breaks ties between rows written in the same millisecond, putting the later
        // insert first.
        try (Cursor cursor = db().query(TABLE, null, null, null, null, null, "login_time DESC, id DESC")) {
            while (cursor.moveToNext()) {
                accounts.add(read(cursor));
            }
        }
        return accounts;
    }

    /** The most recently used account, or null. */
    public static SqlDataEntity getLastData() {
        List<SqlDataEntity> accounts = getAllData();
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public static int getCount() {
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private static boolean has(String column, String value) {
        // Null or empty values count as absent without a query.
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        // The value is bound as an argument; the column comes only from the two callers below.
        try (Cursor cursor = db().query(TABLE, new String[]{"id"}, column + " = ?", new String[]{value}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public static boolean isHaveUser(String username) {
        return has("username", username);
    }

    public static boolean isHavePhone(String phone) {
        return has("phone", phone);
    }

    public static void updateFromUsername(SqlDataEntity entity) {
        // Every row with this username is rewritten, including its login_time.
        db().update(TABLE, values(entity), "username = ?", new String[]{entity.username});
    }

    public static void updateFromPhone(SqlDataEntity entity) {
        db().update(TABLE, values(entity), "phone = ?", new String[]{entity.phone});
    }

    public static void insertAll(SqlDataEntity entity) {
        // No uniqueness is checked, so inserting a known account adds a second row.
        db().insert(TABLE, null, values(entity));
    }

    /** Keeps only the newest row of a phone number. */
    public static void filterDataFromPhone(String phone) {
        // The subquery picks the one row of the phone with the newest login_time, with ties going
        // to the highest id; every other row with that phone is deleted. Example: ids 3, 5 and 7
        // with times 10, 20 and 20 keep only 7.
        db().delete(TABLE, "phone = ? AND id NOT IN (SELECT id FROM " + TABLE
                + " WHERE phone = ? ORDER BY login_time DESC, id DESC LIMIT 1)", new String[]{phone, phone});
    }
}

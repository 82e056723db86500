/*
 * Maps beans of one type to one table of the shared SQLite database, using Gson in both
 * directions. write turns each bean into a JSON tree, copies its id, "lang" and "updatedAt" into
 * the id, lang and updated_at columns, and stores the whole tree in data. selectAll parses data
 * back and lays the id column over the JSON id, so ids chosen by SQLite reach the bean. Each call
 * fetches the database from DatabaseHandler, which opens it on first use. Subclasses only fix the
 * table name and the bean class.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores beans of one type in one table: the id, "lang" and "updatedAt" fields of a bean fill the
 * columns of the same meaning, and the whole bean is kept as JSON. A bean without an id gets one
 * from SQLite.
 */
public abstract class BaseDAO<T> {
    private static final Gson GSON = new Gson();
    /**
     * Kept only to reach DatabaseHandler on each call; the DAO itself never holds a database
     * handle.
     */
    private final Context context;
    private final String table;
    private final Class<T> type;

    protected BaseDAO(Context context, String table, Class<T> type) {
        this.context = context;
        this.table = table;
        this.type = type;
    }

    private SQLiteDatabase database() {
        return DatabaseHandler.getInstance(context).getDatabase();
    }

    public void clear() {
        database().delete(table, null, null);
    }

    public void insertAll(List<T> items) {
        write(items, false);
    }

    /**
     * Inserts the new beans and replaces the stored ones of the same id.
     */
    public void insertOrUpdateAll(List<T> items) {
        write(items, true);
    }

    /**
     * An id of 0, or no id, leaves the id column out, so SQLite picks the next rowid of the
     * INTEGER PRIMARY KEY. With replace, a row with the same id is deleted and written again.
     * Plain insert of an existing id returns -1 on Android rather than throwing.
     */
    private void write(List<T> items, boolean replace) {
        SQLiteDatabase database = database();
        for (T item : items) {
            // A null item becomes JsonNull and getAsJsonObject throws, leaving any earlier items
            // of the list already written.
            JsonObject json = GSON.toJsonTree(item).getAsJsonObject();
            ContentValues values = new ContentValues();
            // For example, id 7 is stored as row 7, while id 0 is stored under whatever rowid
            // SQLite assigns.
            if (json.has("id") && json.get("id").getAsInt() != 0) {
                values.put("id", json.get("id").getAsInt());
            }
            // A missing field gives a NULL column through string(); updatedAt is stored as its
            // JSON string, which selectUpdateInfo later parses with Toolkit.parseDate.
            values.put("lang", string(json.get("lang")));
            values.put("updated_at", string(json.get("updatedAt")));
            values.put("data", json.toString());
            if (replace) {
                database.replace(table, null, values);
            } else {
                database.insert(table, null, values);
            }
        }
    }

    private static String string(JsonElement element) {
        return element == null ? null : element.getAsString();
    }

    /**
     * Runs one DELETE per id, so an unknown id deletes nothing and is not reported.
     */
    public void deleteAll(List<Integer> ids) {
        SQLiteDatabase database = database();
        for (Integer id : ids) {
            database.delete(table, "id = ?", new String[]{String.valueOf(id)});
        }
    }

    public ArrayList<T> selectAll() {
        ArrayList<T> items = new ArrayList<>();
        // Sorted by id ascending, so every caller of selectAll receives rows in id order;
        // try-with-resources closes the cursor.
        try (Cursor cursor = database().query(table, new String[]{"id", "data"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                JsonObject json = JsonParser.parseString(cursor.getString(1)).getAsJsonObject();
                // The column value wins over the id inside the JSON. For example, a bean written
                // with id 0 and given rowid 5 is read back with id 5.
                json.addProperty("id", cursor.getInt(0));
                items.add(GSON.fromJson(json, type));
            }
        }
        return items;
    }

    /**
     * The update time of each stored item of the given language, by id.
     */
    public Map<Integer, Date> selectUpdateInfo(String lang) {
        Map<Integer, Date> updateInfo = new HashMap<>();
        // Rows whose lang is NULL never match "lang = ?" and are left out of the map.
        try (Cursor cursor = database().query(table, new String[]{"id", "updated_at"}, "lang = ?", new String[]{lang}, null, null, null)) {
            while (cursor.moveToNext()) {
                // id is the primary key, so each row adds a distinct key to the map.
                updateInfo.put(cursor.getInt(0), Toolkit.parseDate(cursor.getString(1)));
            }
        }
        return updateInfo;
    }
}

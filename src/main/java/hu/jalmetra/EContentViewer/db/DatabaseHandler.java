/*
 * Keeps one SQLiteDatabase for the process behind a synchronized singleton. getDatabase opens the
 * file lazily and creates the core tables on each fresh open. The per-module create methods add
 * their tables to that open handle, so open() or getDatabase() must have run first.
 * renameDBFileFromBack closes the handle, so the next getDatabase reopens whatever file now sits
 * under the name.
 */
package hu.jalmetra.EContentViewer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens the app's database, "Database.db". Every table holds a bean per row: its id, language and
 * update time, and the bean itself as JSON.
 */
public class DatabaseHandler {
    private static final String NAME = "Database.db";
    private static DatabaseHandler instance;
    private final Context context;
    private SQLiteDatabase database;

    private DatabaseHandler(Context context) {
        this.context = context;
    }

    public static synchronized DatabaseHandler getInstance(Context context) {
        // Only the application context is stored, never an Activity. A different application
        // context object replaces the instance, and with it the open handle it held.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHandler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Opens the database if it is not open yet, with the content tables.
     */
    public synchronized DatabaseHandler open() {
        // A closed handle, such as the one left after renameDBFileFromBack, is reopened here, and
        // the core tables are ensured again on the new file.
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
            createTables("project", "project_param", "content", "content_meta", "content_ordering",
                    "content_to_content", "file", "gps_categories", "metadata", "rss_feed", "rss_feed_items", "walk_item");
        }
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return open().database;
    }

    /**
     * Works on the database field directly, so it needs a prior open(); the module's tables are
     * not recreated after a reopen until this is called again.
     */
    public void createEventsTablesIfNeeded() {
        createTables("event", "event_instance", "event_category", "event_city", "event_params", "event_image");
    }

    public void createSightsTablesIfNeeded() {
        createTables("sight", "sight_category", "sight_city");
    }

    public void createTourTablesIfNeeded() {
        createTables("tour", "tour_category", "tour_city");
    }

    public void createNationalValueTablesIfNeeded() {
        createTables("national_value", "national_value_category", "national_value_store");
    }

    public void createOfferTablesIfNeeded() {
        createTables("offer", "offer_category");
    }

    public void createGameTablesIfNeeded() {
        createTables("game", "game_type");
    }

    /**
     * IF NOT EXISTS lets these calls repeat without error. Every table gets the four columns that
     * BaseDAO writes and reads: id, lang, updated_at and data.
     */
    private void createTables(String... tables) {
        for (String table : tables) {
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY, lang TEXT, updated_at TEXT, data TEXT)");
        }
    }

    /**
     * Closes the database and moves the backup file "Database.db.back" into its place. The next
     * open() opens the moved file.
     */
    public static synchronized void renameDBFileFromBack() {
        // The handle is closed before the move; the field stays non-null but closed, which the
        // isOpen check in open() catches. With no backup file, renameTo returns false and the
        // current file stays in place.
        if (instance.database != null) {
            instance.database.close();
        }
        File file = instance.context.getDatabasePath(NAME);
        new File(file.getPath() + ".back").renameTo(file);
    }
}

/*
 * Looks up tables of one SQLite file by name, and returns a dataset wrapper only when
 * sqlite_master lists a table of that name.
 */
package com.torrerio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The tables of a datasource.
 */
public class Datasets {
    private final String path;

    Datasets(String path) {
        this.path = path;
    }

    /**
     * The table of this name, or null.
     */
    public Dataset get(String name) {
        // Each lookup opens and closes its own read-only connection, so nothing stays open between
        // calls.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{name})) {
            // The name is bound as a parameter, and views or indexes with that name don't match.
            return cursor.moveToFirst() ? new DatasetVector(path, name) : null;
        } finally {
            database.close();
        }
    }
}

package com.torrerio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The tables of a datasource.
 */
public class Datasets {
    private final SQLiteDatabase database;

    Datasets(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * The table of this name, or null.
     */
    public Dataset get(String name) {
        Cursor cursor = database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{name});
        try {
            return cursor.moveToFirst() ? new DatasetVector(database, name) : null;
        } finally {
            cursor.close();
        }
    }
}

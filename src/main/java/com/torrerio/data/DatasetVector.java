package com.torrerio.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of records.
 */
public class DatasetVector extends Dataset {
    DatasetVector(String path, String name) {
        super(path, name);
    }

    /**
     * All records of the table, read-only; disposing the recordset closes what it opened. The
     * name was found in sqlite_master, and is quoted here.
     */
    public Recordset getRecordset(boolean hasGeometry, CursorType cursorType) {
        // Each call opens its own read-only connection. The recordset owns it and closes it on
        // dispose.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // Quotes inside the name are doubled to keep it one identifier: a"b becomes "a""b".
        return new Recordset(database,
                database.rawQuery("SELECT * FROM \"" + name.replace("\"", "\"\"") + "\"", null));
    }
}

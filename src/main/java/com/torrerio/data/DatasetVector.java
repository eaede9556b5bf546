package com.torrerio.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of records.
 */
public class DatasetVector extends Dataset {
    DatasetVector(SQLiteDatabase database, String name) {
        super(database, name);
    }

    /**
     * All records of the table. The name was found in sqlite_master, and is quoted here.
     */
    public Recordset getRecordset(boolean hasGeometry, CursorType cursorType) {
        return new Recordset(database.rawQuery("SELECT * FROM \"" + name.replace("\"", "\"\"") + "\"", null));
    }
}

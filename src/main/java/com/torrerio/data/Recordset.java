/*
 * Walks query rows through a cursor that construction places on the first row, and reads columns
 * by name. It owns the cursor and its database until dispose closes both.
 */
package com.torrerio.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The records of a dataset, read one at a time; fields by name.
 */
public class Recordset {
    private final SQLiteDatabase database;
    private final Cursor cursor;

    Recordset(SQLiteDatabase database, Cursor cursor) {
        this.database = database;
        this.cursor = cursor;
        cursor.moveToFirst();
    }

    public boolean isEOF() {
        // The end is reached after the last row, or at once for an empty result.
        return cursor.isAfterLast() || cursor.getCount() == 0;
    }

    public boolean moveNext() {
        return cursor.moveToNext();
    }

    public double getDouble(String fieldName) {
        // getColumnIndexOrThrow makes an unknown field name throw IllegalArgumentException rather
        // than read column -1.
        return cursor.getDouble(cursor.getColumnIndexOrThrow(fieldName));
    }

    public String getString(String fieldName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(fieldName));
    }

    public int getInt32(String fieldName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(fieldName));
    }

    public void dispose() {
        cursor.close();
        database.close();
    }
}

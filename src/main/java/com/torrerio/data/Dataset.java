package com.torrerio.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of a datasource.
 */
public abstract class Dataset {
    final SQLiteDatabase database;
    final String name;

    Dataset(SQLiteDatabase database, String name) {
        this.database = database;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

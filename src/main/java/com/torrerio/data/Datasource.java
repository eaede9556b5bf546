package com.torrerio.data;

import android.database.sqlite.SQLiteDatabase;

/**
 * A SQLite file; its tables are its datasets.
 */
public class Datasource {
    private final String alias;
    private final String path;
    private Datasets datasets;

    Datasource(String alias, String path) {
        this.alias = alias;
        this.path = path;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Opens the file, read-only, on first use.
     */
    public Datasets getDatasets() {
        if (datasets == null) {
            datasets = new Datasets(SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY));
        }
        return datasets;
    }
}

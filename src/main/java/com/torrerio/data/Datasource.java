package com.torrerio.data;

/**
 * A SQLite file; its tables are its datasets.
 */
public class Datasource {
    private final String alias;
    private final String path;

    Datasource(String alias, String path) {
        this.alias = alias;
        this.path = path;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * A new Datasets over the same file on each call. Nothing is opened until a lookup.
     */
    public Datasets getDatasets() {
        return new Datasets(path);
    }
}

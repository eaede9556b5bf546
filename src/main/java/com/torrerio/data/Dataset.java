package com.torrerio.data;

/**
 * A table of a datasource.
 */
public abstract class Dataset {
    /**
     * path is the SQLite file and name is its table. Both are fixed once made.
     */
    final String path;
    final String name;

    Dataset(String path, String name) {
        this.path = path;
        this.name = name;
    }
}

/*
 * Holds a workspace's datasources in the order added. A lookup scans the list and returns the
 * first alias match, so among duplicate aliases the earliest wins.
 */
package com.torrerio.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The datasources of a workspace.
 */
public class Datasources {
    private final List<Datasource> datasources = new ArrayList<Datasource>();

    Datasources() {
    }

    void add(Datasource datasource) {
        datasources.add(datasource);
    }

    void clear() {
        datasources.clear();
    }

    /**
     * The datasource with this alias, or null.
     */
    public Datasource get(String alias) {
        for (Datasource datasource : datasources) {
            if (datasource.getAlias().equals(alias)) {
                return datasource;
            }
        }
        return null;
    }
}

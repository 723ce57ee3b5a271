/*
 * Stands in for xUtils 2's Selector (com.lidroid.xutils.db.sqlite.Selector): which entity table to
 * read, an optional WhereBuilder and an optional ascending order column. DbUtils.findAll(Selector)
 * reads the rows, DbUtils.count(Selector) counts them.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** The rows must match where; null keeps every row. */
    public Selector where(WhereBuilder where) {
        this.whereBuilder = where;
        return this;
    }

    /** Orders the rows by columnName, ascending. */
    public Selector orderBy(String columnName) {
        this.orderBy = columnName;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    public String getOrderBy() {
        return orderBy;
    }
}

/*
 * Stands in for xUtils 2's SqlInfoBuilder (com.lidroid.xutils.db.sqlite.SqlInfoBuilder): builds the
 * INSERT/UPDATE statements for an entity, with every value as a bind argument.
 * buildUpdateSqlInfo is the UPDATE of the named columns (all when none are named) of the row with
 * the entity's key.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SqlInfoBuilder {

    private SqlInfoBuilder() {
    }

    public static SqlInfo buildUpdateSqlInfo(DbUtils db, Object entity, String... updateColumnNames) throws DbException {
        EntityTable table = EntityTable.of(entity.getClass());
        if (!table.hasId(entity)) {
            throw new DbException("update of " + table.name + " without an id");
        }
        return update(entity, WhereBuilder.b(table.idField.getName(), "=", table.idValue(entity)), updateColumnNames);
    }

    /** INSERT (or INSERT OR REPLACE) of every column; an unset auto key is left to SQLite. */
    public static SqlInfo insert(Object entity, boolean replace) throws DbException {
        EntityTable table = EntityTable.of(entity.getClass());
        List<Field> fields = new ArrayList<>();
        if (table.idField != null && (!table.autoId || table.hasId(entity))) {
            fields.add(table.idField);
        }
        fields.addAll(table.columns);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] args = new Object[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            names.append(i == 0 ? "" : ",").append(WhereBuilder.quote(fields.get(i).getName()));
            marks.append(i == 0 ? "?" : ",?");
            args[i] = table.value(entity, fields.get(i));
        }
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + table.quotedName()
                + " (" + names + ") VALUES (" + marks + ")";
        return new SqlInfo(sql, args);
    }

    /** UPDATE of the named columns (every non-key column when none are named) of the rows matching where. */
    public static SqlInfo update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
        EntityTable table = EntityTable.of(entity.getClass());
        List<Field> fields = new ArrayList<>();
        if (updateColumnNames == null || updateColumnNames.length == 0) {
            fields.addAll(table.columns);
        } else {
            for (String name : updateColumnNames) {
                fields.add(table.column(name));
            }
        }
        if (fields.isEmpty()) {
            throw new DbException("nothing to update in " + table.name);
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(table.quotedName()).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ",").append(WhereBuilder.quote(fields.get(i).getName())).append("=?");
            args.add(table.value(entity, fields.get(i)));
        }
        if (where != null && where.getWhere().length() > 0) {
            sql.append(" WHERE ").append(where.getWhere());
            for (Object a : where.getArgs()) {
                args.add(a);
            }
        }
        return new SqlInfo(sql.toString(), args.toArray());
    }
}

/*
 * Part of the stand-in for xUtils 2's database layer: how an entity class maps to its table.
 * The table is named after the class's simple name; each instance field of a storable type
 * (numbers, booleans, chars, String, Date, byte[]) is a column of the field's name, except static,
 * transient and @Transient fields. A field named "id" (else "_id") is the key: when it is an
 * int/long it is INTEGER PRIMARY KEY AUTOINCREMENT and 0 or null means "not saved yet".
 */
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EntityTable {

    private static final Map<Class<?>, EntityTable> TABLES = new ConcurrentHashMap<>();

    public final Class<?> type;
    public final String name;
    /** The key field, or null when the class has neither "id" nor "_id". */
    public final Field idField;
    public final boolean autoId;
    /** Every column but the key, in declaration order (superclass fields first). */
    public final List<Field> columns;
    private final Map<String, Field> byName = new LinkedHashMap<>();

    private EntityTable(Class<?> type) {
        this.type = type;
        // The bare simple name differs from xUtils 2, where a class without a @Table name maps to
        // its full class name with dots replaced by underscores, so two entity classes with the
        // same simple name share one table in this stub.
        this.name = type.getSimpleName();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                byName.put(f.getName(), f);
            }
        }
        // Only the field names "id" and "_id" choose the key here; xUtils 2 first looks for a
        // field marked @Id and falls back to these names only when there is none.
        Field id = byName.get("id");
        if (id == null) {
            id = byName.get("_id");
        }
        this.idField = id;
        Class<?> idType = id == null ? null : id.getType();
        this.autoId = idType == int.class || idType == long.class || idType == Integer.class || idType == Long.class;
        List<Field> cols = new ArrayList<>(byName.values());
        cols.remove(id);
        this.columns = Collections.unmodifiableList(cols);
    }

    public static EntityTable of(Class<?> type) {
        EntityTable t = TABLES.get(type);
        if (t == null) {
            t = new EntityTable(type);
            TABLES.put(type, t);
        }
        return t;
    }

    public String quotedName() {
        return WhereBuilder.quote(name);
    }

    public String createSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName()).append(" (");
        boolean first = true;
        if (idField != null) {
            sb.append(WhereBuilder.quote(idField.getName()))
                    .append(autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(idField.getType()) + " PRIMARY KEY");
            first = false;
        }
        for (Field f : columns) {
            sb.append(first ? "" : ", ").append(WhereBuilder.quote(f.getName())).append(' ').append(sqlType(f.getType()));
            first = false;
        }
        return sb.append(')').toString();
    }

    public Field column(String columnName) throws DbException {
        Field f = byName.get(columnName);
        if (f == null) {
            throw new DbException("no column " + columnName + " in " + name);
        }
        return f;
    }

    public Object value(Object entity, Field f) throws DbException {
        try {
            return WhereBuilder.bindValue(f.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public Object idValue(Object entity) throws DbException {
        if (idField == null) {
            throw new DbException(name + " has no id field");
        }
        return value(entity, idField);
    }

    /** True when the entity's key is set (for an auto key: not null and not 0). */
    public boolean hasId(Object entity) throws DbException {
        if (idField == null) {
            return false;
        }
        Object v = value(entity, idField);
        return v != null && !(autoId && ((Number) v).longValue() == 0);
    }

    public void setId(Object entity, long rowId) throws DbException {
        try {
            Class<?> t = idField.getType();
            if (t == int.class || t == Integer.class) {
                idField.set(entity, (int) rowId);
            } else {
                idField.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** A new entity filled from the cursor's current row; columns the class lacks are ignored. */
    public Object read(Cursor cursor) throws DbException {
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object entity = ctor.newInstance();
            for (Field f : byName.values()) {
                int i = cursor.getColumnIndex(f.getName());
                if (i < 0 || (cursor.isNull(i) && f.getType().isPrimitive())) {
                    continue;
                }
                f.set(entity, cursor.isNull(i) ? null : fieldValue(f.getType(), cursor, i));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException("cannot build " + type.getName(), e);
        }
    }

    /** Binds values (already converted by WhereBuilder.bindValue) to a compiled statement. */
    public static void bind(SQLiteStatement statement, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            Object v = WhereBuilder.bindValue(values[i]);
            if (v == null) {
                statement.bindNull(i + 1);
            } else if (v instanceof Long) {
                statement.bindLong(i + 1, (Long) v);
            } else if (v instanceof Double) {
                statement.bindDouble(i + 1, (Double) v);
            } else if (v instanceof byte[]) {
                statement.bindBlob(i + 1, (byte[]) v);
            } else {
                statement.bindString(i + 1, v.toString());
            }
        }
    }

    private static Object fieldValue(Class<?> t, Cursor c, int i) {
        if (t == boolean.class || t == Boolean.class) {
            return c.getLong(i) != 0;
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == short.class || t == Short.class) {
            return c.getShort(i);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (t == java.util.Date.class) {
            return new java.util.Date(c.getLong(i));
        }
        if (t == java.sql.Date.class) {
            return new java.sql.Date(c.getLong(i));
        }
        if (t == byte[].class) {
            return c.getBlob(i);
        }
        return c.getString(i);
    }

    private static String sqlType(Class<?> t) {
        if (t == boolean.class || t == Boolean.class || t == int.class || t == Integer.class
                || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class
                || t == java.util.Date.class || t == java.sql.Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }
}

/*
 * Stands in for xUtils 2's database layer entry point (com.lidroid.xutils.DbUtils, with its nested
 * DaoConfig and DbUpgradeListener), written on Android's own SQLite (android.database.sqlite).
 * A table per entity class (see db.sqlite.EntityTable), created on the first write; values always
 * go in as bind arguments. Opening a database whose stored version differs from DaoConfig's hands
 * the old and new versions to the DbUpgradeListener, then stores the new version.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.EntityTable;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    private static final String TAG = "DbUtils";

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener upgradeListener;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
        }
    }

    private final SQLiteDatabase database;
    private final Set<String> knownTables = Collections.synchronizedSet(new HashSet<String>());
    private boolean debug;
    private boolean allowTransaction;

    private DbUtils(DaoConfig config) {
        database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        if (oldVersion != config.dbVersion) {
            // With no upgrade listener set, this stub keeps the old tables and only stores the new
            // version, unlike xUtils 2, which drops every table of the database in that case.
            if (oldVersion != 0 && config.upgradeListener != null) {
                config.upgradeListener.onUpgrade(this, oldVersion, config.dbVersion);
            }
            database.setVersion(config.dbVersion);
        }
    }

    /** Opens (creating if needed) the database the config names, upgrading it as above. */
    public static DbUtils create(DaoConfig config) {
        // Each call opens a fresh DbUtils in this stub, unlike xUtils 2, where create returns the
        // instance already made for the same database name.
        return new DbUtils(config);
    }

    /** Logs every statement when on. */
    public void configDebug(boolean debug) {
        this.debug = debug;
    }

    /** When on, the list writes (saveAll, replaceAll, updates, deleteAll) run in one transaction. */
    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    public void execNonQuery(String sql) throws DbException {
        log(sql);
        try {
            database.execSQL(sql);
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            knownTables.clear();
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        log(sql);
        try {
            return database.rawQuery(sql, null);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        execute(sqlInfo);
        knownTables.clear();
    }

    /** Save: inserts the entity; an auto key left at 0 is filled with the new row's id. */
    public void save(Object entity) throws DbException {
        // Writing the new row id back into an unset auto key is more than xUtils 2's save does:
        // there save leaves the field as it is, and saveBindingId is the call that fills it.
        insert(entity, false);
    }

    /** Replace: INSERT OR REPLACE, so a row with the same key is overwritten. */
    public void replace(Object entity) throws DbException {
        insert(entity, true);
    }

    /** Save or update: updates the row with the entity's key when there is one, else saves. */
    public void saveOrUpdate(Object entity) throws DbException {
        EntityTable table = ensureTable(entity.getClass());
        if (table.hasId(entity) && rowExists(table, table.idValue(entity))) {
            execute(SqlInfoBuilder.update(entity, keyWhere(table, entity)));
        } else {
            insert(entity, false);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        inTransaction(entities, new Each() {
            public void run(Object entity) throws DbException {
                save(entity);
            }
        });
    }

    public void replaceAll(List<?> entities) throws DbException {
        inTransaction(entities, new Each() {
            public void run(Object entity) throws DbException {
                replace(entity);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        EntityTable table = EntityTable.of(selector.getEntityType());
        List<T> result = new ArrayList<>();
        // A missing table gives an empty list here, unlike xUtils 2, whose findAll returns null
        // when the entity's table does not exist.
        if (!tableIsExist(selector.getEntityType())) {
            return result;
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.quotedName());
        Object[] args = where(sql, selector.getWhereBuilder());
        if (selector.getOrderBy() != null) {
            sql.append(" ORDER BY ").append(WhereBuilder.quote(selector.getOrderBy()));
        }
        Cursor cursor = query(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                result.add((T) table.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public long count(Selector selector) throws DbException {
        EntityTable table = EntityTable.of(selector.getEntityType());
        if (!tableIsExist(selector.getEntityType())) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(table.quotedName());
        Object[] args = where(sql, selector.getWhereBuilder());
        Cursor cursor = query(sql.toString(), args);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Updates the named columns (all when none are named) of the rows matching where. */
    public void update(Object entity, WhereBuilder where, String... updateColumnNames) throws DbException {
        ensureTable(entity.getClass());
        execute(SqlInfoBuilder.update(entity, where, updateColumnNames));
    }

    /** Updates each entity's row, found by its key. */
    public void updateAll(List<?> entities, final String... updateColumnNames) throws DbException {
        inTransaction(entities, new Each() {
            public void run(Object entity) throws DbException {
                execute(SqlInfoBuilder.buildUpdateSqlInfo(DbUtils.this, entity, updateColumnNames));
            }
        });
    }

    public void updateAll(List<?> entities, final WhereBuilder where, final String... updateColumnNames) throws DbException {
        inTransaction(entities, new Each() {
            public void run(Object entity) throws DbException {
                update(entity, where, updateColumnNames);
            }
        });
    }

    /** Deletes the rows matching where; a null where deletes every row. */
    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(EntityTable.of(entityType).quotedName());
        Object[] args = where(sql, where);
        execute(new SqlInfo(sql.toString(), args));
    }

    /** Deletes the entity's row, found by its key. */
    public void delete(Object entity) throws DbException {
        EntityTable table = EntityTable.of(entity.getClass());
        if (!table.hasId(entity)) {
            throw new DbException("delete of " + table.name + " without an id");
        }
        delete(entity.getClass(), keyWhere(table, entity));
    }

    public void deleteAll(List<?> entities) throws DbException {
        inTransaction(entities, new Each() {
            public void run(Object entity) throws DbException {
                delete(entity);
            }
        });
    }

    /** Drops the entity's table. */
    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS " + EntityTable.of(entityType).quotedName());
    }

    /** Whether the entity's table exists. */
    public boolean tableIsExist(Class<?> entityType) throws DbException {
        String name = EntityTable.of(entityType).name;
        if (knownTables.contains(name)) {
            return true;
        }
        Cursor cursor = query("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new Object[]{name});
        try {
            boolean exists = cursor.moveToFirst() && cursor.getLong(0) > 0;
            if (exists) {
                knownTables.add(name);
            }
            return exists;
        } finally {
            cursor.close();
        }
    }

    /** Deletes every row of the entity's table. */
    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    private interface Each {
        void run(Object entity) throws DbException;
    }

    private void inTransaction(List<?> entities, Each each) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                each.run(entity);
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    private void insert(Object entity, boolean replace) throws DbException {
        EntityTable table = ensureTable(entity.getClass());
        boolean fillId = table.autoId && !table.hasId(entity);
        SqlInfo info = SqlInfoBuilder.insert(entity, replace);
        log(info.getSql());
        try {
            SQLiteStatement statement = database.compileStatement(info.getSql());
            try {
                EntityTable.bind(statement, info.getBindArgs());
                long rowId = statement.executeInsert();
                if (rowId == -1) {
                    throw new DbException("insert into " + table.name + " failed");
                }
                if (fillId) {
                    table.setId(entity, rowId);
                }
            } finally {
                statement.close();
            }
        } catch (DbException e) {
            throw e;
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private EntityTable ensureTable(Class<?> entityType) throws DbException {
        EntityTable table = EntityTable.of(entityType);
        if (!tableIsExist(entityType)) {
            execNonQuery(table.createSql());
            knownTables.add(table.name);
        }
        return table;
    }

    private boolean rowExists(EntityTable table, Object id) throws DbException {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(table.quotedName());
        Object[] args = where(sql, WhereBuilder.b(table.idField.getName(), "=", id));
        Cursor cursor = query(sql.toString(), args);
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static WhereBuilder keyWhere(EntityTable table, Object entity) throws DbException {
        return WhereBuilder.b(table.idField.getName(), "=", table.idValue(entity));
    }

    private static Object[] where(StringBuilder sql, WhereBuilder where) {
        if (where == null || where.getWhere().length() == 0) {
            return new Object[0];
        }
        sql.append(" WHERE ").append(where.getWhere());
        return where.getArgs();
    }

    private void execute(SqlInfo info) throws DbException {
        log(info.getSql());
        try {
            SQLiteStatement statement = database.compileStatement(info.getSql());
            try {
                EntityTable.bind(statement, info.getBindArgs());
                statement.execute();
            } finally {
                statement.close();
            }
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private Cursor query(String sql, Object[] args) throws DbException {
        log(sql);
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] == null ? null : args[i].toString();
        }
        try {
            return database.rawQuery(sql, strings);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }
}

/*
 * Keeps one shared xUtils DbUtils handle for the app's "living.db" SQLite database at schema
 * version 26, and wraps its common calls. The first getInstance call builds the handle, and the
 * upgrade listener moves older stored schemas forward step by step. The wrapper methods catch and
 * log failures instead of throwing. Callers therefore see a failure only as null, false or 0, or
 * as nothing at all for void methods. Callers that need the raw library call, or its exceptions,
 * can use getDbUtils.
 */
package com.bralefen.manager;

import android.database.Cursor;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DbManager {

    /**
     * DbUtils calls this when the stored version differs from dbVersion. Each case adds the
     * columns or tables of one schema step, so entering at oldVersion runs that step and every
     * later one. For example, 20 adds PushLianmaiBean.sync and then everything listed under 21 to
     * 25. An oldVersion below 5 or above 25 matches no case, and nothing runs.
     */
    DbUtils.DbUpgradeListener upgradeListener = new DbUtils.DbUpgradeListener() {

        @Override
        public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
            LivingLog.error("xqw", "onUpgrade oldVersion:" + oldVersion + ",newVersion:" + newVersion);

            // Cases fall through so that every later migration step runs as well.
            switch (oldVersion) {
                // Cases 5 to 10 call db.execNonQuery directly, so the first failing statement
                // throws and the return below skips every later step.
                case 5:
                    try {
                        db.execNonQuery("alter table MessageBean add messageid text");
                    } catch (Throwable e) {
                        // Returning ends the migration, so the remaining columns of this step and
                        // all later steps are not added.
                        return;
                    }
                case 6:
                    try {
                        db.execNonQuery("alter table MessageBean add other text");
                        db.execNonQuery("alter table MessageBean add seqid text");
                        db.execNonQuery("alter table ContactBean add isFriend integer");
                        db.execNonQuery("alter table ContactBean add blocked integer");
                        db.execNonQuery("alter table ContactBean add replied integer");
                        db.execNonQuery("alter table ContactBean add pinyin text");
                        db.execNonQuery("alter table ContactBean add firstchar text");
                        db.execNonQuery("alter table ContactBean add datetime integer");
                        db.execNonQuery("alter table ContactBean add snippet text");
                        db.execNonQuery("alter table ContactBean add unreadCount integer");
                        db.execNonQuery("alter table ContactBean add msgCount integer");
                        db.execNonQuery("alter table ContactBean add other text");
                    } catch (Throwable e) {
                        return;
                    }
                case 7:
                    try {
                        db.execNonQuery("alter table MessageBean add textjson text");
                        db.execNonQuery("alter table MessageBean add errorcode integer");
                        db.execNonQuery("alter table ContactBean add latestStatus integer");
                    } catch (Throwable e) {
                        return;
                    }
                case 8:
                    try {
                        db.execNonQuery("CREATE TABLE GarbageBean (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT)");
                    } catch (Throwable e) {
                        return;
                    }
                case 9:
                    try {
                        db.execNonQuery("alter table ContactBean add msgid integer");
                    } catch (Throwable e) {
                        return;
                    }
                case 10:
                    try {
                        db.execNonQuery("alter table MessageBean add groupid text");
                        db.execNonQuery("alter table MessageBean add username text");
                        db.execNonQuery("alter table MessageBean add avatar text");
                        db.execNonQuery("alter table MessageBean add verifiedtype text");

                        // These three group tables are written out as full CREATE statements
                        // rather than built from the bean classes.
                        db.execNonQuery("CREATE TABLE GroupMemberBean ( id  INTEGER PRIMARY KEY AUTOINCREMENT,ismaster  INTEGER,owner  TEXT,userid  TEXT,groupid  TEXT,membernickname  TEXT,isadmin  INTEGER );");
                        db.execNonQuery("CREATE TABLE GroupInformBean ( id  INTEGER PRIMARY KEY AUTOINCREMENT,owner  TEXT,summary  TEXT,hasget  INTEGER,infoid  INTEGER,msgid  INTEGER,groupid  TEXT );");
                        db.execNonQuery("CREATE TABLE GroupBean ( id  INTEGER PRIMARY KEY AUTOINCREMENT,summary  TEXT,msgalarm  INTEGER,icreate  INTEGER,name  TEXT,owner  TEXT,groupid  TEXT,maxmsgid  INTEGER,notice  TEXT,avatar  TEXT,version  INTEGER );");
                    } catch (Throwable e) {
                        return;
                    }
                // Versions 11, 12 and 13 share one block. From here on, statements go through
                // execUpgradeSql, which catches and logs DbException itself, so one failing ALTER
                // does not stop the next one.
                case 11:
                case 12:
                case 13:
                    try {
                        execUpgradeSql(db, "alter table PushFollowerBean add batchid text");
                        execUpgradeSql(db, "alter table PushFollowingBean add batchid text");
                        execUpgradeSql(db, "alter table PushNotificationBean add batchid text");
                        execUpgradeSql(db, "alter table PushOfficialBean add batchid text");
                        execUpgradeSql(db, "alter table PushCommentBean add batchid text");
                    } catch (Throwable e) {
                        return;
                    }
                case 14:
                    try {
                        execUpgradeSql(db, "alter table PushAreaControllerBean add batchid text");
                        execUpgradeSql(db, "alter table PushPrivilegeBean add batchid text");
                        execUpgradeSql(db, "alter table PushNotificationBean add orign text");
                        execUpgradeSql(db, "alter table PushCommentBean add orign text");
                        execUpgradeSql(db, "alter table PushNotificationBean add origin text");
                        execUpgradeSql(db, "alter table PushCommentBean add origin text");
                        execUpgradeSql(db, "alter table PushAreaControllerBean add batchid text");
                        execUpgradeSql(db, "alter table PushPrivilegeBean add batchid text");
                    } catch (Throwable e) {
                        return;
                    }
                case 15:
                    try {
                        execUpgradeSql(db, "alter table MVDBBean add liveid text");
                    } catch (Throwable e) {
                        return;
                    }
                case 16:
                    try {
                        execUpgradeSql(db, "alter table PushOfficialBean add receiverId text");
                    } catch (Throwable e) {
                        return;
                    }
                case 17:
                    try {
                        execUpgradeSql(db, "alter table PushFollowingBean add receiverId text");
                        execUpgradeSql(db, "alter table PushFollowerBean add receiverId text");
                    } catch (Throwable e) {
                        return;
                    }
                case 18:
                    try {
                        execUpgradeSql(db, "alter table ContactBean add verifiedType integer");
                        execUpgradeSql(db, "alter table RecentlyContactBean add verifiedType integer");
                    } catch (Throwable e) {
                        return;
                    }
                case 19:
                    try {
                        execUpgradeSql(db, "alter table PushLianmaiBean add version integer");
                    } catch (Throwable e) {
                        return;
                    }
                case 20:
                    try {
                        execUpgradeSql(db, "alter table PushLianmaiBean add sync text");
                    } catch (Throwable e) {
                        return;
                    }
                case 21:
                    try {
                        execUpgradeSql(db, "alter table PushOfficialBean add innertype integer");
                        execUpgradeSql(db, "alter table PushOfficialBean add status integer");
                        execUpgradeSql(db, "alter table PushOfficialBean add cover text");
                    } catch (Throwable e) {
                        return;
                    }
                case 22:
                    // Every table whose name starts with PushFollowerBean gets the fromin column,
                    // not only the base table.
                    Cursor cursor = null;
                    try {
                        cursor = db.execQuery("select name from sqlite_master where type='table'and name like 'PushFollowerBean%' order by name");
                        if (null != cursor && cursor.moveToFirst()) {
                            do {
                                String tableName = cursor.getString(cursor.getColumnIndex("name"));
                                if (!TextUtils.isEmpty(tableName)) {
                                    // The table name comes from sqlite_master, so it names a table
                                    // that already exists.
                                    String sql = String.format("alter table %s add fromin text", tableName);
                                    execUpgradeSql(db, sql);
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (Throwable e) {
                        // failures while adding the column are ignored
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable e) {
                            // Only a failure while closing the cursor ends the migration.
                            return;
                        }
                    }
                case 23:
                    try {
                        execUpgradeSql(db, "alter table PushOfficialBean add silence BOOLEAN");
                    } catch (Throwable e) {
                        return;
                    }
                case 24:
                    try {
                        execUpgradeSql(db, "alter table PushMessageBean add sxType integer");
                    } catch (Throwable e) {
                        return;
                    }
                // Step 25 is the last, which matches dbVersion 26; a new schema version needs a
                // new case here and an increase of dbVersion.
                case 25:
                    try {
                        execUpgradeSql(db, "alter table PushCommentBean add content text");
                        execUpgradeSql(db, "alter table PushNotificationBean add content text");
                    } catch (Throwable e) {
                        return;
                    }
            }
        }
    };

    /**
     * A DbException here, such as adding a column that already exists, is logged and swallowed, so
     * the caller's next statement still runs.
     */
    private void execUpgradeSql(DbUtils db, String sql) {
        try {
            db.execNonQuery(sql);
        } catch (DbException e) {
            if (null != e) {
                LogManagerLite.getInstance().e("dbm--e:" + e.getMessage());
            }
        }
    }

    /**
     * Runs arbitrary SQL with no result, doing nothing if dbUtils is null and ignoring any
     * DbException.
     */
    public void execSql(String sql) {
        try {
            if (null != dbUtils) {
                dbUtils.execNonQuery(sql);
            }
        } catch (DbException e) {
        }
    }

    private static final String dbName = "living.db";
    /**
     * Raising this triggers upgradeListener on devices whose stored version is lower, starting at
     * the case equal to their old version.
     */
    private static final int dbVersion = 26;

    private DbUtils dbUtils;
    private static DbManager instance;

    /**
     * Field initializers run before this body, so upgradeListener is already set when it is passed
     * to the config. AppEnvLite.getContext() must be usable by the first getInstance call.
     */
    private DbManager() {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(AppEnvLite.getContext());
        config.setDbName(dbName);
        config.setDbVersion(dbVersion);
        config.setDbUpgradeListener(upgradeListener);
        dbUtils = DbUtils.create(config);
        // This turns on DbUtils transaction use for the calls made through this handle.
        dbUtils.configAllowTransaction(true);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance and one open
     * database.
     */
    public synchronized static DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    public void setDebug(boolean on) {
        dbUtils.configDebug(on);
    }

    /**
     * Removes the whole table for the class, unlike clearTable, which only deletes its rows.
     */
    public void dropTable(Class<?> clazz) {
        try {
            dbUtils.dropTable(clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public DbUtils getDbUtils() {
        return dbUtils;
    }

    public boolean tableExists(Class<?> clazz) {
        try {
            return dbUtils.tableIsExist(clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Failures are printed, and logged only when they carry a non-empty message; the caller gets
     * no signal.
     */
    public void save(Object entity) {
        try {
            dbUtils.save(entity);
        } catch (Throwable e) {
            e.printStackTrace();
            if (null != e && !TextUtils.isEmpty(e.getMessage())) {
                LogManagerLite.getInstance().e("save-e:" + e.getMessage());
            }
        }
    }

    /**
     * Same insert as save, but it returns true on success and false on any failure, logging the
     * error to both log channels.
     */
    public boolean saveOfficialBean(Object entity) {
        try {
            dbUtils.save(entity);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            LivingLog.verbose("mora-pushofficial", "dbmanager save PushOfficialBean err:" + e.toString());
            LogManagerLite.getInstance().e("dbmanager save PushOfficialBean err:" + e.toString());
        }
        return false;
    }

    /**
     * Hands the entity to DbUtils.replace; errors are only printed.
     */
    public void replace(Object entity) {
        try {
            dbUtils.replace(entity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void saveAll(List<?> entities) {
        try {
            dbUtils.saveAll(entities);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void replaceAll(List<?> entities) {
        try {
            dbUtils.replaceAll(entities);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the entity to DbUtils.saveOrUpdate; errors are only printed.
     */
    public void saveOrUpdate(Object entity) {
        try {
            dbUtils.saveOrUpdate(entity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on failure, so callers must null-check the result.
     */
    public <T> List<T> findAll(Selector selector) {
        try {
            return dbUtils.findAll(selector);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the selector from the class and where clause; like the overload above, it returns
     * null on failure.
     */
    public <T> List<T> findAll(Class<?> clazz, WhereBuilder builder) {
        try {
            return dbUtils.findAll(Selector.from(clazz).where(builder));
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the named columns are written, for rows that match where.
     */
    public void update(Object entity, WhereBuilder where, String... updateColumnNames) {
        try {
            dbUtils.update(entity, where, updateColumnNames);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void updateAll(List<?> entities, String... updateColumnNames) {
        try {
            dbUtils.updateAll(entities, updateColumnNames);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as updateAll but limited to rows that match where.
     */
    public void updateAllWhere(List<?> entities, WhereBuilder where, String... updateColumnNames) {
        try {
            dbUtils.updateAll(entities, where, updateColumnNames);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the UPDATE from the entity and runs it directly. It catches Exception rather than
     * Throwable, so an Error still propagates; otherwise it returns false after logging.
     */
    public boolean updateColumns(Object entity, String... columnNames) {
        try {
            dbUtils.execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(dbUtils, entity, columnNames));
        } catch (Exception e) {
            LogManagerLite.getInstance().e("update error "+e.toString());
            return false;
        }
        return true;
    }

    /**
     * Returns null on failure.
     */
    public <T> List<T> findAll(Class<T> clazz) {
        try {
            return dbUtils.findAll(clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the rows of the class that match where.
     */
    public void delete(Class<?> clazz, WhereBuilder where) {
        try {
            dbUtils.delete(clazz, where);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void delete(Object entity) {
        try {
            dbUtils.delete(entity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(List<?> entities) {
        try {
            dbUtils.deleteAll(entities);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller owns the returned cursor and must close it. Null means the query failed.
     */
    public Cursor rawQuery(String sql) {
        try {
            return dbUtils.execQuery(sql);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads every matching row just to test for a non-empty result. A failure also gives false, so
     * it cannot be told apart from "no match".
     */
    public boolean exists(Class<?> clazz, WhereBuilder where) {
        try {
            List<?> entities = dbUtils.findAll(Selector.from(clazz).where(where));
            if (null != entities && entities.size() > 0) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Counts with a COUNT query instead of loading rows. It returns 0 on failure, which looks the
     * same as an empty result.
     */
    public long count(Class<?> clazz, WhereBuilder where) {
        try {
            return dbUtils.count(Selector.from(clazz).where(where));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Deletes every row of the class's table but keeps the table.
     */
    public void clearTable(Class<?> clazz) {
        try {
            dbUtils.deleteAll(clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}

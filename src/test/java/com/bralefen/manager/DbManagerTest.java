package com.bralefen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.bean.MessageBean;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** living.db through DbManager and the xUtils stand-in, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppEnvLite.setContext(context);
        // DbManager is a process-wide singleton; each test has a fresh app and data dir.
        Field instance = DbManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The date is fixed at 1000L, so the rows differ only in owner and content.
     */
    private static MessageBean message(String owner, String content) {
        MessageBean m = new MessageBean();
        m.setOwner(owner);
        m.setContent(content);
        m.setDate(1000L);
        return m;
    }

    @Test
    public void savesFindsUpdatesCountsAndDeletesEntities() {
        DbManager db = DbManager.getInstance();
        MessageBean a = message("u1", "first");
        MessageBean b = message("u1", "second");
        MessageBean c = message("u2", "other");
        db.save(a);
        db.save(b);
        db.save(c);
        // Saving writes the new id back into each bean, and consecutive saves get consecutive ids;
        // delete(a) and saveOrUpdate(b) below rely on those ids.
        assertTrue(a.getId() > 0 && b.getId() == a.getId() + 1);

        WhereBuilder ofU1 = WhereBuilder.b("owner", "=", "u1");
        assertEquals(2, db.count(MessageBean.class, ofU1));
        // No order is given, so the checks below expect rows back in insertion order: first, then
        // second.
        List<MessageBean> found = db.findAll(Selector.from(MessageBean.class).where(ofU1));
        assertEquals("first", found.get(0).getContent());
        assertEquals("second", found.get(1).getContent());

        // Only the named column changes, on the rows the where picks.
        MessageBean read = new MessageBean();
        read.setRead(true);
        // The where picks both unread u1 rows and leaves c unread, so exactly 2 rows count as read
        // afterwards.
        db.update(read, WhereBuilder.b("owner", "=", "u1").and("read", "=", false), "read");
        assertEquals(2, db.count(MessageBean.class, WhereBuilder.b("read", "=", true)));
        assertEquals("first", ((MessageBean) db.findAll(MessageBean.class, ofU1).get(0)).getContent());

        // saveOrUpdate with a known id rewrites the row instead of adding one.
        b.setContent("edited");
        db.saveOrUpdate(b);
        // The count stays at 3, so saveOrUpdate did not add a row for b.
        assertEquals(3, db.findAll(MessageBean.class).size());
        assertEquals("edited", ((MessageBean) db.findAll(MessageBean.class, WhereBuilder.b("id", "=", b.getId())).get(0)).getContent());

        // delete(a) removes "first" by its id, and the where-based delete removes c's row, which
        // leaves only b.
        db.delete(a);
        db.delete(MessageBean.class, WhereBuilder.b("owner", "=", "u2"));
        List<MessageBean> left = db.findAll(MessageBean.class);
        assertEquals(1, left.size());
        assertEquals(b.getId(), left.get(0).getId());
    }

    @Test
    public void opensAnOlderDatabaseAndRunsTheMigrationsFromItsVersion() {
        // The file is created straight through SQLite before DbManager exists, with tables in
        // their older shape that lacks the columns checked below.
        SQLiteDatabase old = context.openOrCreateDatabase("living.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE PushFollowerBean (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT)");
        // The per-user copy of the table, with the _u7 suffix, checks that the migration also
        // reaches suffixed tables.
        old.execSQL("CREATE TABLE PushFollowerBean_u7 (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT)");
        old.execSQL("CREATE TABLE PushOfficialBean (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE PushMessageBean (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.setVersion(22);
        old.close();

        DbManager db = DbManager.getInstance();

        // user_version reads 26 once the upgrade from 22 has run.
        assertEquals(26, single(db.rawQuery("PRAGMA user_version")));
        assertTrue(columns(db, "PushFollowerBean").contains("fromin"));
        assertTrue(columns(db, "PushFollowerBean_u7").contains("fromin"));
        assertTrue(columns(db, "PushOfficialBean").contains("silence"));
        assertTrue(columns(db, "PushMessageBean").contains("sxType"));
    }

    /**
     * Reads the first column of the first row, so the query must return at least one row.
     */
    private static long single(Cursor cursor) {
        try {
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(DbManager db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")");
        try {
            while (cursor.moveToNext()) {
                // table_info returns one row per column, and its "name" field holds the column
                // name.
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}

package com.bralefen.main.message.data;

import com.bralefen.manager.DbManager;
import com.bralefen.manager.PreferenceManagerIM;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAreaControllerBean;
import com.bralefen.push.bean.PushCommentBean;
import com.bralefen.push.bean.PushDatePlayBean;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.push.bean.PushFollowingBean;
import com.bralefen.push.bean.PushNotificationBean;
import com.bralefen.push.bean.PushPrivilegeBean;
import com.bralefen.user.UserUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the stored push messages of the current user (rows whose selfId is the user), newest
 * first by mTime.
 */
public class PushDataManager {

    /** Key (plus the user id) of the time the secretary list was last read. */
    public static final String KEY_SECRETARY_READ_TIME = "secretary_read_time";

    private static final Class<?>[] SECRETARY_TYPES = {
            PushNotificationBean.class, PushFollowerBean.class, PushCommentBean.class,
            PushAreaControllerBean.class, PushPrivilegeBean.class, PushDatePlayBean.class,
            PushFollowingBean.class};

    private static PushDataManager instance;

    private PushDataManager() {
    }

    public static synchronized PushDataManager getInstance() {
        if (instance == null) {
            instance = new PushDataManager();
        }
        return instance;
    }

    private <T extends BasePushMessage> List<T> queryAll(Class<T> clazz) {
        List<T> list = DbManager.getInstance().findAll(clazz, WhereBuilder.b("selfId", "=", UserUtils.getUserId()));
        if (list == null) {
            return new ArrayList<>();
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T left, T right) {
                return Long.compare(right.mTime, left.mTime);
            }
        });
        return list;
    }

    /**
     * The user's messages of this class, newest first; empty when there are none.
     */
    public <T extends BasePushMessage> List<T> queryLatest(Class<T> clazz) {
        return queryAll(clazz);
    }

    /**
     * Up to length messages older than time (any time when time is 0 or less), newest first, or
     * oldest first when newestFirst is false.
     */
    public <T extends BasePushMessage> List<T> queryPage(Class<T> clazz, boolean newestFirst, int length, long time) {
        List<T> all = queryAll(clazz);
        List<T> page = new ArrayList<>();
        for (T bean : all) {
            if (time > 0 && bean.mTime >= time) {
                continue;
            }
            page.add(bean);
            if (length > 0 && page.size() >= length) {
                break;
            }
        }
        if (!newestFirst) {
            Collections.reverse(page);
        }
        return page;
    }

    public void updateAll(List<?> beans) {
        if (beans != null && !beans.isEmpty()) {
            DbManager.getInstance().updateAll(beans);
        }
    }

    public void deleteById(Class<?> clazz, int id) {
        DbManager.getInstance().delete(clazz, WhereBuilder.b("_id", "=", id));
    }

    /**
     * Number of the user's unread messages of this class (those with read 0); 0 for classes
     * without a read mark.
     */
    public long getUnreadCount(Class<?> clazz) {
        return DbManager.getInstance().count(clazz,
                WhereBuilder.b("selfId", "=", UserUtils.getUserId()).and("read", "=", 0));
    }

    /**
     * Number of secretary messages (notifications, followers, comments, controllers, privileges,
     * date plays, followings) that came after the secretary list was last read.
     */
    public long getSecretaryUnreadCount() {
        long readTime = PreferenceManagerIM.getLong(KEY_SECRETARY_READ_TIME + UserUtils.getUserId(), 0L);
        long count = 0;
        for (Class<?> clazz : SECRETARY_TYPES) {
            count += DbManager.getInstance().count(clazz,
                    WhereBuilder.b("selfId", "=", UserUtils.getUserId()).and("mTime", ">", readTime));
        }
        return count;
    }
}

package com.bralefen.push;

import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.DbManager;
import com.bralefen.push.bean.PushFollowerBean;
import com.bralefen.user.UserUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

/**
 * The "new follower" messages of the current user, kept in the PushFollowerBean table. A
 * follower who follows again replaces the earlier message about that user.
 */
public class PushFollowerManager {

    private static PushFollowerManager instance;

    private PushFollowerManager() {
    }

    public static synchronized PushFollowerManager getInstance() {
        if (instance == null) {
            instance = new PushFollowerManager();
        }
        return instance;
    }

    /**
     * Stores the message. Unless keepOld is set, an earlier message about the same follower is
     * removed first.
     */
    public void addFollower(PushFollowerBean bean, boolean keepOld) {
        if (bean == null) {
            return;
        }
        if (!keepOld && bean.sendUserId != null) {
            DbManager.getInstance().delete(PushFollowerBean.class,
                    WhereBuilder.b("selfId", "=", bean.selfId).and("sendUserId", "=", bean.sendUserId));
        }
        DbManager.getInstance().save(bean);
    }

    public void delete(PushFollowerBean bean) {
        if (bean != null) {
            DbManager.getInstance().delete(PushFollowerBean.class, WhereBuilder.b("_id", "=", bean._id));
        }
    }

    public void clearAll() {
        DbManager.getInstance().delete(PushFollowerBean.class, WhereBuilder.b("selfId", "=", UserUtils.getUserId()));
    }

    /**
     * The newest follower message, with its user rebuilt; null when there is none.
     */
    public PushFollowerBean getLatest() {
        List<PushFollowerBean> list = PushDataManager.getInstance().queryLatest(PushFollowerBean.class);
        if (list == null || list.isEmpty()) {
            return null;
        }
        PushFollowerBean latest = list.get(0);
        latest.convert();
        return latest;
    }
}

package com.bralefen.gift;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.manager.LaShouMountManager;
import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.utils.LivingLog;

/**
 * Plays the mount (zuoqi) of a user entering the room. A mount whose files are not downloaded
 * yet is fetched and skipped this time. A shown mount stays for MOUNT_DURATION, then the callback
 * is told to hide it.
 */
public class MountsManager {
    private static final String TAG = "MountsManager";
    public static final long MOUNT_DURATION = 4000;

    public interface MountCallBack {
        void hideMount();
    }

    private MountCallBack mountCallBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String showingMountId;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showingMountId = null;
            if (mountCallBack != null) {
                mountCallBack.hideMount();
            }
        }
    };

    public void setMountCallBack(MountCallBack mountCallBack) {
        this.mountCallBack = mountCallBack;
    }

    /**
     * @return the id of the mount now showing, or null
     */
    public String getShowingMountId() {
        return showingMountId;
    }

    public void showMount(AuchorBean bean) {
        if (bean == null || !bean.isEquipmentMountEnable()) {
            return;
        }
        String id = bean.equipments.activity.mounts.id;
        EquipmentProperty mount = TextUtils.isEmpty(id) ? null : LaShouBaseManager.getInstance().getMount(id);
        if (mount == null || mount.effect == null) {
            LivingLog.warn(TAG, "no mount for id " + id);
            return;
        }
        if (!LaShouMountManager.getInstance().isMountReady(mount.effect.ver)) {
            LaShouMountManager.getInstance().fetchMount(mount.effect, null, false, false);
            return;
        }
        handler.removeCallbacks(hideRunnable);
        showingMountId = id;
        handler.postDelayed(hideRunnable, MOUNT_DURATION);
    }

    /**
     * Drops the mount now showing without telling the callback.
     */
    public void clear() {
        handler.removeCallbacks(hideRunnable);
        showingMountId = null;
    }
}

package com.bralefen.snackbar.bar;

import android.text.TextUtils;

import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.snackbar.SnackBarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the friends' live-start pushes of this session and posts them to the top screen as one
 * SnackBarBean: the newest friend first, each friend once. clear() forgets them (account switch).
 */
public class SnackBarHelper {
    private static SnackBarHelper instance;
    private final List<PushLiveBean> lives = new ArrayList<PushLiveBean>();

    public static synchronized SnackBarHelper getInstance() {
        if (instance == null) {
            instance = new SnackBarHelper();
        }
        return instance;
    }

    public void show(PushLiveBean bean) {
        if (bean == null) {
            return;
        }
        SnackBarBean event = new SnackBarBean();
        synchronized (lives) {
            for (int i = lives.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(lives.get(i).mUserid, bean.mUserid)) {
                    lives.remove(i);
                }
            }
            lives.add(0, bean);
            event.snackbar = new ArrayList<PushLiveBean>(lives);
        }
        EventBusManager.getInstance().getDefaultBus().post(event);
    }

    public void clear() {
        synchronized (lives) {
            lives.clear();
        }
    }
}

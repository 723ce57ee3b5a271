/*
 * Shows who is watching a live room, in a bottom sheet built in code. show creates the dialog and
 * its adapter when needed and then calls load, which cancels any earlier request and fetches the
 * audience for the live, author and kind. The answer replaces the adapter's rows, and a failure
 * empties them. Tapped rows go to the clickListener passed in at construction. removeAudience
 * edits the rows already shown, and isShowing and dismiss report on and close the sheet.
 */
package com.bralefen.live.audience;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The audience list of a live room: a bottom sheet that loads who is watching (of the given kind,
 * e.g. "noble_online") and hands a tapped user to the click listener.
 */
public class LiveAudienceManager {

    private final LiveAudienceAdapter.OnAudienceClickListener clickListener;
    /**
     * The dialog, owner and adapter are created together in createDialog and replaced together
     * whenever a different activity calls show.
     */
    private Dialog dialog;
    private Activity owner;
    private LiveAudienceAdapter adapter;
    /**
     * The latest audience request, kept so the next load can cancel it.
     */
    private HttpTask task;

    public LiveAudienceManager(LiveAudienceAdapter.OnAudienceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Opens the sheet over activity and (re)loads the audience of the live liveId of authorId.
     */
    public void show(Activity activity, boolean isLiving, String liveId, String authorId, String type, int latency,
                     boolean enableAddTalk, boolean isProom) {
        // A Dialog belongs to the activity it was built with, so showing over another activity
        // builds a new one, with a new adapter.
        if (dialog == null || owner != activity) {
            createDialog(activity);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The list is reloaded on every call, including when the sheet is already open.
        load(liveId, authorId, type);
    }

    private void createDialog(Activity activity) {
        owner = activity;
        dialog = new Dialog(activity, R.style.proomSetting_Dialog);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setBackgroundColor(0xFFFFFFFF);
        // Each new dialog gets a fresh adapter, so rows from a previous activity's sheet are not
        // carried over.
        adapter = new LiveAudienceAdapter(clickListener);
        list.setAdapter(adapter);
        dialog.setContentView(list);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The sheet spans the full width, is 360dp tall and sits at the bottom;
            // setCanceledOnTouchOutside above lets a tap outside close it.
            lp.height = DisplayUtils.dpToPx(360f);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private void load(String liveId, String authorId, String type) {
        // Cancelling the earlier request first means a reopen with another liveId or type drops
        // the load that was already running.
        if (task != null) {
            task.cancel();
        }
        Map<String, String> params = new HashMap<>();
        params.put("liveid", liveId);
        params.put("author", authorId);
        params.put("type", type);
        String url = HttpUtils.buildUrl(HttpConstant.USER.userAudiencesUrl, params);
        task = HttpClient.execute(new ModelRequest<LiveAudienceListBean>(0, url, new ModelRequestListener<LiveAudienceListBean>() {
            @Override
            public void onAsyncResponse(LiveAudienceListBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, LiveAudienceListBean bean) {
                // A failed load shows an empty list rather than keeping the previous rows.
                if (adapter != null) {
                    adapter.setItems(new ArrayList<AuchorBean>());
                }
            }

            @Override
            public void onResponse(LiveAudienceListBean bean) {
                if (adapter != null && bean != null) {
                    // A bean without users also empties the list, while a null bean leaves the
                    // rows as they were.
                    adapter.setItems(bean.users != null ? bean.users : new ArrayList<AuchorBean>());
                }
            }
        }));
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Takes the user uid (e.g. just kicked) out of the list shown. */
    public void removeAudience(String uid) {
        // Does nothing until a dialog has been built, because before that there is no adapter.
        if (adapter == null || adapter.getItems() == null) {
            return;
        }
        List<AuchorBean> items = adapter.getItems();
        for (Iterator<AuchorBean> it = items.iterator(); it.hasNext(); ) {
            AuchorBean bean = it.next();
            // Every entry with this uid is removed, duplicates included, and null entries are
            // skipped; with a null uid, entries whose uid is also null are removed.
            if (bean != null && TextUtils.equals(uid, bean.uid)) {
                it.remove();
            }
        }
        // The rows are edited through the list that getItems returns, so the whole list is redrawn
        // afterwards.
        adapter.notifyDataSetChanged();
    }
}

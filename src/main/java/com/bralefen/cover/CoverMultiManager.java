/*
 * Chooses the launch cover from a list saved in preferences, and keeps that list and its pictures
 * current. getProperCover reads the saved list and calls refresh, then returns the first item that
 * is in its time window and whose picture file exists. refresh asks ControlManager for the "cover"
 * control. Its callback overwrites the saved list and downloads each picture that is not yet on
 * disk. getCoverPath names each file by the MD5 of the item's image URL, and that name is the only
 * link between an item and its file.
 */
package com.bralefen.cover;

import android.text.TextUtils;

import com.bralefen.GlobalFunctions;
import com.bralefen.env.AppEnv;
import com.bralefen.cloudcontrol.ControlManager;
import com.bralefen.cloudcontrol.ControlProcessor;
import com.bralefen.cloudcontrol.info.ControlDBInfo;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The launch covers. The list comes from the "cover" cloud control (a JSON array of items) and is
 * kept in preferences; each picture is downloaded into the app's cover folder. A cover shows once
 * its picture is on disk, so a new list shows from the next launch on. Each lookup starts a
 * refresh of the list for the next launch.
 */
public class CoverMultiManager {
    private static final String TAG = "CoverMultiManager";
    public static final String CONTROL_KEY = "cover";
    private static final String PREF_COVERS = "key_cover_multi_list";

    /** The first cover in its time window whose picture is downloaded, or null. */
    public CoverMultiItem getProperCover() {
        // The list is read before refresh() runs. If the callback fires at once with a cached
        // value, this lookup still uses the list as it was.
        List<CoverMultiItem> items = parseItems(PreferenceManager.getString(PREF_COVERS));
        refresh();
        // The value is in seconds, to match the items' windows. For example, start 1000 and end
        // 2000 match a now of 1000 through 1999.
        long now = System.currentTimeMillis() / 1000;
        for (CoverMultiItem item : items) {
            String path = getCoverPath(item);
            // List order decides: the first match wins. An item with no image gets a null path, so
            // it is skipped.
            if (item.isShowTime(now) && path != null && new File(path).isFile()) {
                return item;
            }
        }
        return null;
    }

    public String getCoverPath(CoverMultiItem item) {
        if (item == null || TextUtils.isEmpty(item.image)) {
            return null;
        }
        // The same image URL always gives the same file, so items that share a picture share one
        // download. The file name has no extension.
        return coverDir() + MD5Util.md5(item.image);
    }

    private static String coverDir() {
        return GlobalFunctions.getStorageDir(AppEnv.getContext()) + "cover" + File.separator;
    }

    private void refresh() {
        ControlManager.getInstance().requestControl(CONTROL_KEY, new ControlProcessor() {
            @Override
            public void onControlInfo(ControlDBInfo info) {
                if (info == null) {
                    return;
                }
                // The value is stored even when it is not a valid array. parseItems then returns
                // an empty list, and no cover shows.
                PreferenceManager.putString(PREF_COVERS, info.value);
                for (CoverMultiItem item : parseItems(info.value)) {
                    download(item);
                }
            }
        });
    }

    private void download(CoverMultiItem item) {
        final String path = getCoverPath(item);
        // An existing file is never fetched again, so a picture changed on the server under the
        // same URL is not replaced.
        if (path == null || new File(path).isFile()) {
            return;
        }
        new File(coverDir()).mkdirs();
        HttpClient.execute(new DownloadFileRequest(item.image, new HttpListener<File>() {
            @Override
            public void onSuccess(File rsp) {
                LivingLog.debug(TAG, "cover saved " + rsp);
            }

            @Override
            public void onError(HttpError error) {
                LivingLog.debug(TAG, "cover download failed " + error);
            }
        }) {
            @Override
            public File getDownloadFile() {
                // The picture is written to the hashed path, which is where getProperCover looks
                // for it.
                return new File(path);
            }

            @Override
            public void onProgress(long transferred, long total, boolean done) {
            }
        });
    }

    private static List<CoverMultiItem> parseItems(String value) {
        List<CoverMultiItem> items = new ArrayList<CoverMultiItem>();
        if (TextUtils.isEmpty(value)) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects are skipped. If parsing fails partway, the items
                // added before the failure are kept.
                if (array.optJSONObject(i) != null) {
                    items.add(CoverMultiItem.fromJson(array.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            LivingLog.debug(TAG, "bad cover list " + e);
        }
        return items;
    }
}

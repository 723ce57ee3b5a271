/*
 * Prepares a live broadcast or a video recording, chosen by the JUMP_TYPE extra. Both paths
 * request the live permissions in onCreate; if they are refused, the camera permission dialog
 * follows, and refusing that dialog too closes the screen. On the live path, the face picker
 * reports each choice through faceuHandler to handleMessage, which keeps the effect's folder in
 * faceuPath. The start button calls startLive, which asks the server for a live and opens
 * LiveActivity with the returned id, sn and that folder. The starting flag allows only one start
 * request in flight at a time.
 */
package com.bralefen.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.base.permission.dialog.PermissionDialogFactory;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * The screen before broadcasting ("JUMP_TYPE" JUMP_LIVE) or making a video (JUMP_VIDEO, with the
 * maker's "source" and "topics"). Both need the camera and the microphone: where they are refused,
 * the camera permission dialog tells why (去设置 opens the app's settings, 取消 leaves the screen).
 * Before a live, the face-effect picker (ChooseFaceLayout) and the start control: the live is
 * started on the server and the broadcaster's room (LiveActivity) opens with it and the picked
 * effect.
 */
public class PrepareLiveActivity extends Activity implements WeakHandler.IHandler {
    public static final String KEY_PREPARE_LIVE = "key_prepare_live";
    /**
     * Name of the intent extra that picks the path; any value other than JUMP_VIDEO, including a
     * missing extra, takes the live path.
     */
    public static final String EXTRA_JUMP_TYPE = "JUMP_TYPE";
    public static final String JUMP_LIVE = "JUMP_LIVE";
    public static final String JUMP_VIDEO = "JUMP_VIDEO";

    private final PermissionManager permissionManager = new PermissionManager();
    /**
     * The face picker sends its selection messages through this handler, and they arrive in
     * handleMessage.
     */
    private final WeakHandler faceuHandler = new WeakHandler(this);
    /** The folder of the picked face effect, or null for none. */
    private String faceuPath;
    /**
     * True from the moment a start request is sent until it succeeds or fails; it blocks repeated
     * taps.
     */
    private boolean starting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(EXTRA_JUMP_TYPE);
        // The video path has no layout file: it shows only a centred title, followed by the
        // "topics" extra when that extra is non-empty.
        if (TextUtils.equals(type, JUMP_VIDEO)) {
            TextView title = new TextView(this);
            title.setGravity(Gravity.CENTER);
            String topics = getIntent().getStringExtra("topics");
            title.setText(getString(R.string.prepare_video_title) + (TextUtils.isEmpty(topics) ? "" : " " + topics));
            setContentView(title);
        } else {
            // Only the live layout has the face picker and the start button, so faceuHandler and
            // startLive are reachable only on this path.
            setContentView(R.layout.activity_prepare_live);
            ((ChooseFaceLayout) findViewById(R.id.prepare_faceu)).setCallbackHandler(faceuHandler);
            findViewById(R.id.prepare_start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLive();
                }
            });
        }
        // Both paths request the permissions, and a grant needs no action because the screen is
        // already set up.
        permissionManager.requestLivePermissions(this, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
                // A second refusal, from the dialog's own callback, finishes the activity; a grant
                // there needs no action.
                PermissionDialogFactory.create(PermissionDialogFactory.PermissionDialogTYPE.CAMERA_PERMISSION_DIALOG,
                        PrepareLiveActivity.this, new PermissionManager.PermissionRequstCallBack() {
                            @Override
                            public void onGranted() {
                            }

                            @Override
                            public void onDenied() {
                                finish();
                            }
                        }).show();
            }
        });
    }

    /** The picker's choice: an effect whose pack is downloaded (its id), or none. */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ChooseFaceLayout.MSG_FACEU_ITEM_SELECTED) {
            // The folder is built as the private directory, then FACEU_DIR_NAME, then a separator,
            // then the id in msg.obj; with id 12, for example, it ends in FACEU_DIR_NAME/12.
            faceuPath = GlobalFunctionsLite.getPrivateDirectory(this) + ChooseFaceLayout.FACEU_DIR_NAME
                    + File.separator + msg.obj;
        } else if (msg.what == ChooseFaceLayout.MSG_FACEU_NONE) {
            // Choosing no effect clears the folder, so LiveActivity receives a null EXTRA_FACEU.
            faceuPath = null;
        }
    }

    private void startLive() {
        // A second tap while a request is pending returns here, so only one live is started on the
        // server.
        if (starting) {
            return;
        }
        starting = true;
        // The first argument of 1 is passed to JsonRequest exactly as written.
        JsonRequest request = new JsonRequest(1, HttpConstant.FEED.feedLiveStartUrl, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // An answer with no data object counts as a failure: the response's own errno and
                // errmsg go to onFailure, which resets starting and shows the message in a toast.
                if (data == null) {
                    onFailure(null, response.optInt("errno"), response.optString("errmsg"), response);
                    return;
                }
                starting = false;
                Intent room = new Intent(PrepareLiveActivity.this, LiveActivity.class);
                room.putExtra(LiveActivity.EXTRA_LIVE_ID, data.optString("liveid"));
                room.putExtra(LiveActivity.EXTRA_SN, data.optString("sn"));
                // This is the folder from the latest picker message at the moment of success, and
                // it may be null.
                room.putExtra(LiveActivity.EXTRA_FACEU, faceuPath);
                startActivity(room);
                // The activity finishes after opening the room, so going back from the room does
                // not return to this screen.
                finish();
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                // Resetting the flag lets the user tap start again after an error.
                starting = false;
                ToastUtils.showToast(PrepareLiveActivity.this, msg);
            }
        });
        HttpClient.execute(request);
    }
}

/*
 * An activity where the user edits a nickname and a short declaration shown with their avatar and
 * ID, then shares a picture of that card. onCreate fills the fields from the user profile and
 * saved preferences and sizes the card to the screen. onClick handles the two edit buttons, the
 * share and close buttons and the avatar. A changed nickname is sent to the server by the share
 * path before the picture is made, and by saveNickname on close and in onStop. Choosing a new
 * avatar opens a photo picker, shows the result at once and uploads it, then stores and submits
 * the returned URL.
 */
package com.bralefen.main.oneshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.me.ActivityPhotoSourceChoose;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.share.PersonalShareMenu;
import com.bralefen.share.ShareInfo;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.LowMemoryBitmapUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.RoundedImageView;
import com.lidroid.xutils.BaseBean;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OneShareDialogActivity extends Activity implements View.OnClickListener {

    private RelativeLayout layout;
    private LinearLayout cropLayout;

    private RoundedImageView titleImage;
    private EditText nicknameEdit;
    private TextView useridText;
    private EditText contentEdit;
    /**
     * Resolved when the instance is created, before onCreate runs, and used as the declaration
     * text when no saved one exists.
     */
    private String declarationContent = StringUtils.getString(R.string.oneshare_declaration_content, new Object[0]);

    private ImageButton editNicknameButton;
    private ImageButton editContentButton;
    private ImageButton shareButton;
    private ImageButton closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventAgentWrapper.onEvent(this, "one_share_dialog_display");

        // Touching outside the window does not finish the activity.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.dialog_onesharedialog);
        // Full screen width, with the height following the content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layout = (RelativeLayout) findViewById(R.id.onesharedialog_layout);
        cropLayout = (LinearLayout) findViewById(R.id.onesharedialog_layout_crop);

        // Both views get the same computed width and height.
        adjustViewSize(layout);
        adjustViewSize(cropLayout);

        titleImage = (RoundedImageView) findViewById(R.id.onesharedialog_image_title);
        titleImage.setOnClickListener(this);

        nicknameEdit = (EditText) findViewById(R.id.onesharedialog_edittext_nickname_crop);
        useridText = (TextView) findViewById(R.id.onesharedialog_text_userid_crop);
        contentEdit = (EditText) findViewById(R.id.onesharedialog_edittext_contentshare_crop);

        editNicknameButton = (ImageButton) findViewById(R.id.onesharedialog_imagebutton_edit_nickname);
        editNicknameButton.setOnClickListener(this);
        editContentButton = (ImageButton) findViewById(R.id.onesharedialog_imagebutton_edit_contentshare);
        editContentButton.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.onesharedialog_imagebutton_share);
        shareButton.setOnClickListener(this);
        closeButton = (ImageButton) findViewById(R.id.onesharedialog_imagebutton_close);
        closeButton.setOnClickListener(this);

        FrescoImageLoader.getInstance().loadImage(titleImage, UserUtils.getUserAvatar());
        useridText.setText(StringUtils.getString(R.string.oneshare_huajiaoid, new Object[] {UserUtils.getUserId()}));

        // A null or empty profile nickname leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(UserUtils.getNickname())) {
            nicknameEdit.setText(UserUtils.getNickname());
        }

        // A saved declaration takes priority over the default; the cursor moves to the end only
        // when the text is 30 characters or fewer, and otherwise stays where setText leaves it.
        String content = PreferenceManager.getOneShareContent();
        if (TextUtils.isEmpty(content)) {
            contentEdit.setText(declarationContent);
            if (declarationContent.length() <= 30)
                contentEdit.setSelection(declarationContent.length());
        } else {
            contentEdit.setText(content);
            if (content.length() <= 30)
                contentEdit.setSelection(content.length());
        }
    }

    /**
     * Sizes the view to the screen width minus a 60 dp margin, with a height of 1.25 times that
     * width; the cast needs the view's layout params to be RelativeLayout params.
     */
    private void adjustViewSize(View target) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();

        DisplayMetrics metrics = new DisplayMetrics();
        metrics = getResources().getDisplayMetrics();

        // For example, at density 3 and 1080 px wide the margin is 180.5 px, the width 899 and the
        // height 1123 after the int casts.
        double marginPixels = metrics.density * 60 + 0.5;
        layoutParams.width = (int) (metrics.widthPixels - marginPixels);
        layoutParams.height = (int) (layoutParams.width * 1.25);
        target.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.onesharedialog_imagebutton_edit_nickname) {
            nicknameEdit.requestFocus();
            // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so a
            // second tap on the same button closes it.
            InputMethodManager imm = (InputMethodManager) nicknameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v.getId() == R.id.onesharedialog_imagebutton_edit_contentshare) {
            contentEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (v.getId() == R.id.onesharedialog_imagebutton_share) {
            String name = nicknameEdit.getText().toString();
            // An empty nickname blocks sharing with a toast; a name that differs from the profile
            // is submitted as a nickname field, with no listener passed, before the share image is
            // built.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(getApplicationContext(), StringUtils.getString(R.string.oneshare_username_cannot_empty, new Object[0]));
                return;
            } else if (!UserUtils.getNickname().equals(name)) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("nickname", name);
                    UserNetHelper.modifyUser(json.toString(), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            EventAgentWrapper.onEvent(this, "one_share_dialog_click");

            // The share picture is built from what the fields show on screen, whatever the server
            // does with the new name.
            shareImage();
        } else if (v.getId() == R.id.onesharedialog_imagebutton_close) {
            saveNickname();
            finish();
        } else if (v.getId() == R.id.onesharedialog_image_title) {
            Intent intent = new Intent(this, ActivityPhotoSourceChoose.class);
            intent.putExtra("crop", true);
            // The picker is asked to crop, and request code 1001 ties its result to
            // onActivityResult.
            startActivityForResult(intent, 1001);
        }
    }

    private void saveNickname() {
        String name = nicknameEdit.getText().toString();
        // Same checks as the share path: an empty name shows a toast and sends nothing, an
        // unchanged name sends nothing, and a changed one is submitted as a nickname field.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getApplicationContext(), StringUtils.getString(R.string.oneshare_username_cannot_empty, new Object[0]));
            return;
        } else if (!UserUtils.getNickname().equals(name)) {
            try {
                JSONObject json = new JSONObject();
                json.put("nickname", name);
                UserNetHelper.modifyUser(json.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        // Runs on every stop, including the one after the close button's finish, so a changed name
        // is submitted whichever way the user leaves.
        saveNickname();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick whose file exists on disk goes further; a cancelled pick or
        // missing path changes nothing.
        if (1001 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    String path = data.getStringExtra("file");
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        // The preview is shown before the upload starts and stays even if the
                        // upload fails.
                        Bitmap bitmap = LowMemoryBitmapUtils.decodeSampledBitmap(path, 2);
                        if (bitmap != null)
                            titleImage.setImageBitmap(bitmap);

                        ModelRequestListener jsonRequestListener = new ModelRequestListener<BaseBean>() {
                            @Override
                            public void onAsyncResponse(BaseBean response) {
                                handleAsyncBean(response);
                            }

                            @Override
                            public void onFailure(HttpError error, int httpCode, String errno, BaseBean response) {
                                handleError(error, httpCode, errno, response);
                            }

                            @Override
                            public void onResponse(BaseBean response) {
                                handleBean(response);
                            }

                            public void handleAsyncBean(BaseBean baseBean) {
                            }

                            // The server's data string is parsed as JSON; a non-empty url becomes
                            // the local avatar and is then submitted to the profile under avatar,
                            // while a missing or empty url, or unparsable data, leaves both
                            // untouched.
                            public void handleBean(BaseBean baseBean) {
                                if (baseBean != null) {
                                    try {
                                        JSONObject json = new JSONObject(baseBean.data);

                                        if (json.has("url")) {
                                            String newUrl = json.optString("url");
                                            if (!TextUtils.isEmpty(newUrl)) {
                                                UserUtils.setAvatar(newUrl);
                                                JSONObject avatarObj = new JSONObject();
                                                avatarObj.put("avatar", newUrl);

                                                UserNetHelper.modifyUser(avatarObj.toString(), null);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            public void handleError(HttpError error, int httpCode, String errno, BaseBean baseBean) {
                                // A failure only shows a toast; the preview set above remains.
                                ToastUtils.showToast(OneShareDialogActivity.this, StringUtils.getString(R.string.oneshare_avator_set_failed, new Object[0]));
                            }
                        };
                        // 1 is the POST method
                        ModelRequest mRequest = new ModelRequest(1, HttpConstant.Other.otherImageUploadUrl, jsonRequestListener);
                        // The upload is tagged as an avatar and sends the picked file from its
                        // path.
                        mRequest.addParameter("uploadid", "avatar");
                        mRequest.setUploadFilePath(path);
                        HttpClient.execute(mRequest);
                    }
                }
            }
        }
    }

    private void shareImage() {
        // onClick already runs on the UI thread, so runOnUiThread runs this block at once rather
        // than posting it.
        runOnUiThread(() -> {
            Bitmap backgroundBmp = null;
            Bitmap formatBmp = OneShareHelp.captureView((View)cropLayout);
            // A failed capture ends the share silently, with no message.
            if (formatBmp == null)
                return;

            Bitmap backBmp = BitmapFactory.decodeResource(getResources(), R.drawable.oneshare_back);
            backgroundBmp = OneShareHelp.resizeToFit(backBmp, formatBmp);
            Bitmap resultBmp = OneShareHelp.mergeBitmaps(backBmp, backgroundBmp);
            // The share menu opens only when saving succeeds, and it reads the image from the same
            // path the bitmap was saved to.
            if (OneShareHelp.saveBitmap(resultBmp, FileUtils.getShareImagePath(getApplicationContext()))) {
                PersonalShareMenu sharePopupMenu = new PersonalShareMenu(OneShareDialogActivity.this);
                // Only the image path and the true flag are given; every other share field is
                // null.
                sharePopupMenu.setShareData(null, null, null, null, FileUtils.getShareImagePath(getApplicationContext()), true, null, null, null, null);
                sharePopupMenu.setFromInfo(false, ShareInfo.FROM_PROFILE);
                sharePopupMenu.show2();
            }
        });
    }
}

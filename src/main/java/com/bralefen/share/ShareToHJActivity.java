/*
 * Lets the user add text to a shared item and publish it through one of three server requests,
 * chosen by the type field of the ShareHJBean passed in the launch Intent. The static start
 * helpers put the bean, and optionally a multi-image flag, into the Intent. onCreate finds the
 * views first and then reads that Intent, finishing at once if the bean is missing. The publish
 * button copies the editor text into the bean and calls publishToTopic, forwardShare or
 * publishToParty. Each of these returns early while the shared requesting flag is set, shows a
 * progress dialog and clears the flag in its callbacks. A topic result from onActivityResult is
 * spliced into the text at the cursor.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.dialog.BlackProgressDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.location.Location;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.share.bean.ShareHJEvent;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.RoundedImageView;
import com.lidroid.xutils.BaseBean;

public class ShareToHJActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Boolean extra that shows the multi-image badge when true; handleIntent reads it with false
     * as the default.
     */
    static final String MULTI_IMAGE_EXTRA = "multi_image";
    /**
     * Key under which the ShareHJBean parcelable travels from createIntent to handleIntent.
     */
    private static final String EXTRA_SHARE_HJ = "share_hj_extra";
    /**
     * Request code checked in onActivityResult; only results carrying it reach handleTopicResult.
     */
    private static final int REQUEST_TOPIC = 0x65;

    /**
     * Bean read from the launch Intent. Its type picks the publish path, and its content is
     * overwritten with the editor text just before each request.
     */
    private ShareHJBean shareBean;

    private EditText contentEdit;
    private TextView titleView, wordCountView;
    private RoundedImageView picView;
    /**
     * Set when a publish request starts and cleared in every callback, so taps on publish are
     * ignored while a request is in flight. All three publish paths share this one flag.
     */
    private boolean requesting = false;

    /**
     * Tells handleTopicResult whether a '#' just before the cursor belongs to the topic being
     * inserted. Every text change clears it, and so does every topic result.
     */
    private boolean topicInserting = false;

    /**
     * Created on the first showProgress and reused after that.
     */
    private BlackProgressDialog progressDialog;

    /**
     * Keeps the word counter in step with the editor on every change.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (s != null) {

                    if (count > 1) {

                    } else if (count != 0) {
                        s.length();
                    }
                    // Shows the current char count against 500; for example, 37 characters gives
                    // "37/500".
                    wordCountView.setText(s.length() + "/500");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Any edit ends a pending topic insertion, including the setText calls in
            // handleTopicResult.
            topicInserting = false;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Opens the share screen without the multi-image badge.
     */
    public static void start(Activity activity, ShareHJBean shareHJBean) {
        Intent intent = createIntent(activity, shareHJBean);
        activity.startActivity(intent);
    }

    /**
     * With multi set to false this is the same as start; otherwise it also adds the multi-image
     * extra.
     */
    public static void startWithMultiImage(Activity activity, ShareHJBean shareHJBean, boolean multi) {
        if (!multi) {
            start(activity, shareHJBean);
        } else {
            Intent intent = createIntent(activity, shareHJBean);
            intent.putExtra(MULTI_IMAGE_EXTRA, true);
            activity.startActivity(intent);
        }
    }

    @NonNull
    private static Intent createIntent(Activity activity, ShareHJBean shareHJBean) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareToHJActivity.class);
        intent.putExtra(EXTRA_SHARE_HJ, shareHJBean);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_hj);
        initViews();
        // handleIntent writes to contentEdit and picView, so initViews must have found them first.
        handleIntent(getIntent());
    }

    private void initViews() {

        ShareTopBarView top = findViewById(R.id.actionbar_view_layout);
        top.rightButton.setText(StringUtils.getString(R.string.publish,new Object[0]));
        titleView = top.findViewById(R.id.top_bar_center_top_tv);
        titleView.setText(StringUtils.getString(R.string.share_to_my_dynamic,new Object[0]));
        // The publish button; onClick matches it by its id.
        top.rightButton.setOnClickListener(this);

        picView = (RoundedImageView) findViewById(R.id.share_hj_img_pic);

        contentEdit = (EditText) findViewById(R.id.share_hj_edit_content);
        contentEdit.addTextChangedListener(textWatcher);

        wordCountView = (TextView) findViewById(R.id.share_hj_word_number);

    }

    /**
     * Finishes when the Intent or its bean is missing, because every later step reads shareBean.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        shareBean = intent.getParcelableExtra(EXTRA_SHARE_HJ);
        if (shareBean == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(shareBean.picPath)) {
            // Type 2 starts with the bean's text in the editor and the cursor at the end, and
            // always treats picPath as a local file.
            if (shareBean.type == 2) {
                contentEdit.setText(shareBean.content);
                contentEdit.setSelection(shareBean.content.length());
                FrescoImageLoader.getInstance().displayImage(picView, "file://" + shareBean.picPath);
            } else {
                String uri = shareBean.picPath;
                if (!uri.startsWith("http") && !uri.startsWith("file://")) {
                    uri = "file://" + shareBean.picPath;
                }
                FrescoImageLoader.getInstance().displayImage(picView, uri);
            }
        }
        boolean isMultiImage = intent.getBooleanExtra(MULTI_IMAGE_EXTRA, false);
        findViewById(R.id.multi_image_flag).setVisibility(isMultiImage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (contentEdit != null) {
            // Focuses the editor and opens the keyboard 200 ms later, posted to the view's queue,
            // but only if the editor is still visible by then.
            contentEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (contentEdit != null && contentEdit.getVisibility() == View.VISIBLE) {
                        if (contentEdit != null) {
                            contentEdit.requestFocus();
                            Utils.showSoftInput(contentEdit);
                        }
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
       // Only the publish button is handled. Type 1 publishes a topic post, 0 forwards and 2 posts
       // to a party; any other type does nothing.
       if (id == R.id.top_bar_right_btn) {

            if (shareBean.type == 1) {
                shareBean.content = contentEdit.getText().toString();
                publishToTopic();
            } else if (shareBean.type == 0) {
                shareBean.content = contentEdit.getText().toString();
                forwardShare();
            } else if (shareBean.type == 2) {
                shareBean.content = contentEdit.getText().toString();
                publishToParty();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored here.
        if (requestCode == REQUEST_TOPIC) {
            handleTopicResult(data, resultCode);
        }
    }


    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new BlackProgressDialog(this);
        }
        progressDialog.showLoadingWithText(com.bralefen.utils.StringUtils.getString(R.string.is_publishing,new Object[0]));
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.hideLoading();
        }
    }

    /**
     * On RESULT_OK with a non-empty topic, inserts the topic plus a space into the editor. On any
     * other result code, it removes a '#' left before the cursor while an insertion was pending.
     */
    private void handleTopicResult(Intent data, int resultCode) {
        if (RESULT_OK == resultCode) {
            if (data != null) {
                String topic = data.getStringExtra("topic");
                if (!TextUtils.isEmpty(topic)) {
                    String content = contentEdit.getText().toString();
                    // With an empty editor, the text becomes the topic plus a space and the cursor
                    // goes to the end.
                    if (TextUtils.isEmpty(content)) {
                        contentEdit.setText(topic + " ");
                        contentEdit.setSelection(contentEdit.length());
                    } else {
                        int selectStart = contentEdit.getSelectionStart();
                        // The cursor must be past the first character. When it is at 0, or outside
                        // the text, the topic is appended at the end instead.
                        if ((selectStart - 1) >= 0 && (selectStart - 1) < content.length()) {
                            String first = "";
                            String last = "";
                            // A pending '#' before the cursor is replaced by the topic. For
                            // example, content "hi #there" with the cursor at 4 and topic "T"
                            // gives first "hi T " and last "hi T there". Without the '#', the
                            // topic is inserted at the cursor.
                            if ('#' == content.charAt(selectStart - 1) && topicInserting) {
                                first = content.substring(0, selectStart - 1) + topic + " ";
                                last = first + content.substring(selectStart, content.length());
                            } else {
                                first = content.substring(0, selectStart) + topic + " ";
                                last = first + content.substring(selectStart, content.length());
                            }

                            contentEdit.setText(last);
                            // Keeps the cursor inside the stored text, since setSelection throws
                            // IndexOutOfBoundsException for a position past its end.
                            if (first.length() > contentEdit.length()) {
                                contentEdit.setSelection(contentEdit.length());
                            } else {
                                contentEdit.setSelection(first.length());
                            }
                        } else {
                            contentEdit.setText(content + topic + " ");
                            contentEdit.setSelection(contentEdit.length());
                        }
                    }
                }
            }
        } else {
            // 未选择话题时，删除光标前刚输入的 #
            if (topicInserting) {
                String content = contentEdit.getText().toString();
                int selectStart = contentEdit.getSelectionStart();
                if ((selectStart - 1) >= 0 && (selectStart - 1) < content.length() && '#' == content.charAt(selectStart - 1)) {
                    String first = content.substring(0, selectStart - 1);
                    String last = first + content.substring(selectStart, content.length());
                    contentEdit.setText(last);
                    contentEdit.setSelection(first.length());
                }
            }
        }
        // Cleared after every result, so a later topic cannot replace an unrelated '#'.
        topicInserting = false;
    }

    /**
     * Posts the edited text as the title for the bean's relateId, together with the current
     * location and network type. Success means errno 0 in the response body.
     */
    private void publishToParty() {
        if (requesting) {
            return;
        }
        requesting = true;
        showProgress();

        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {

                dismissProgress();

                boolean failure = true;
                // A null body or a non-zero errno counts as failure; the screen then stays open so
                // publish can be tried again.
                if (response != null && response.errno == 0) {
                    failure = false;
                    ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.share_published_personal_dynamic,new Object[0]));
                    finish();
                }

                if (failure) {
                    ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.publish_fail,new Object[0]));
                }
                requesting = false;
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                dismissProgress();
                ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.publish_fail_with_msg,new Object[]{message}));
                requesting = false;
            }
        };
        ModelRequest request = new ModelRequest(1, HttpConstant.Party.partyAddFeedUrl, listener);
        request.addParameter("rid", shareBean.relateId);
        request.addParameter("title", shareBean.content);
        // Longitude comes first: 116.4 and 39.9 give "116.4,39.9".
        request.addParameter("point", Location.getLongitude() + "," + Location.getLatitude());
        request.addParameter("province", Location.getProvince());
        request.addParameter("city", Location.getCity());
        request.addParameter("district", Location.getDistrict());
        request.addParameter("location", Location.getLoc());
        request.addParameter("network", HttpUtils.getNetworkType(AppEnvLite.getContext()));
        request.addParameter("position", "Y");

        HttpClient.execute(request);
    }

    /**
     * Publishes the edited text with the bean's urls and extend string. On errno 0 it posts a
     * UserBean built with 47 to the user bus before finishing.
     */
    private void publishToTopic() {
        if (requesting) {
            return;
        }
        requesting = true;
        showProgress();

        ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {

                dismissProgress();

                boolean failure = true;
                if (response != null && response.errno == 0) {
                    failure = false;
                    UserBean bean = new UserBean(47);
                    EventBusManager.getInstance().getUserBus().post(bean);
                    ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.publish_personal_dynamic,new Object[0]));
                    finish();
                }

                if (failure) {
                    ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.publish_fail,new Object[0]));
                }
                requesting = false;
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                dismissProgress();
                ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.publish_fail_with_msg,new Object[]{message}));
                requesting = false;
            }
        };
        // Same guard, dialog and errno 0 rule as publishToParty, but without the network and
        // position parameters.
        ModelRequest request = new ModelRequest(1, HttpConstant.TOPIC.topicImageAddUrl, listener);
        request.addParameter("content", shareBean.content);
        request.addParameter("urls", shareBean.urls);
        request.addParameter("point", Location.getLongitude() + "," + Location.getLatitude());
        request.addParameter("extend", shareBean.toExtendsStr());
        request.addParameter("province", Location.getProvince());
        request.addParameter("city", Location.getCity());
        request.addParameter("district", Location.getDistrict());
        request.addParameter("location", Location.getLoc());
        HttpClient.execute(request);
    }

    /**
     * Reposts the item identified by relateId, sending the edited text and location.
     */
    private void forwardShare() {
        if (requesting) {
            return;
        }
        requesting = true;
        showProgress();
        ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {
                // Every response that reaches onResponse is treated as success, with no errno
                // check: events go to both buses and the screen closes.
                UserBean bean = new UserBean(11);
                bean.mRelateId = shareBean.relateId;

                EventBusManager.getInstance().getUserBus().post(bean);
                EventBusManager.getInstance().getNetBus().post(new ShareHJEvent(shareBean.event));
                ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.publish_personal_dynamic,new Object[0]));
                requesting = false;
                dismissProgress();
                finish();
            }

            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean response) {
                // Errno 1508 shows the repeat-forward message and closes the screen without
                // posting any event.
                if (1508 == errno) {
                    ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.share_cannot_forward_multiple_times,new Object[0]));
                    requesting = false;
                    dismissProgress();
                    finish();
                    return;
                }

                // Other failures post to the user bus with the errno attached and leave the screen
                // open.
                UserBean bean = new UserBean(11);
                bean.mRelateId = shareBean.relateId;
                bean.errno = errno;
                EventBusManager.getInstance().getUserBus().post(bean);
                // 1506 is reported as deleted content; any other errno shows the server's message.
                if (1506 == errno) {
                    ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.share_content_delete,new Object[0]));
                } else {
                    ToastUtils.showToast(ShareToHJActivity.this, StringUtils.getString(R.string.share_forward_failure,new Object[]{message}));
                }
                requesting = false;
                dismissProgress();
            }
        };
        ModelRequest request = new ModelRequest(1, HttpConstant.Login.loginRepostAddUrl, listener);
        request.addParameter("relateid", shareBean.relateId);
        request.addParameter("content", shareBean.content);
        request.addParameter("point", Location.getLongitude() + "," + Location.getLatitude());
        request.addParameter("province", Location.getProvince());
        request.addParameter("city", Location.getCity());
        request.addParameter("district", Location.getDistrict());
        request.addParameter("location", Location.getLoc());
        HttpClient.execute(request);
    }
}

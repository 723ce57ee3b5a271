/*
 * Shows a full-screen update prompt with a title, a message and an update button that opens the
 * upgrade link in an in-app web page. The caller creates it with newInstance and passes an
 * UpgradeInfo through setUpgradeInfo, which keeps the object in a field and also mirrors its
 * values into the arguments bundle. onViewCreated reads the field first and falls back to the
 * bundle, then sets the shared forced flag. That flag later decides whether the close button shows
 * and whether Back may dismiss. onStart runs after the view is built and turns off outside-touch
 * and system cancellation, so the close button and the key listener are the dialog's own ways to
 * close.
 */
package com.bralefen.main.forceUpdate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.env.AppEnv;
import com.bralefen.upgrade.UpgradeInfo;
import com.bralefen.utils.JumpUtils;

public class ForceUpdateDialogFragment extends DialogFragment
{
    private static final String ARG_FORCED = "forced";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_URL = "url";

    /**
     * Set from the upgrade data in onViewCreated and read later by the Back key listener; stays
     * false when neither the field nor the arguments carry upgrade data.
     */
    private boolean forced = false;
    /**
     * Held only in memory, so after the fragment is recreated it is null and the values come from
     * the arguments instead.
     */
    private UpgradeInfo updateInfo;

    public ForceUpdateDialogFragment() {

    }

    /**
     * setUpgradeInfo also copies the upgrade info into these arguments, so a recreated fragment
     * keeps its title, message, url and forced flag.
     */
    public static ForceUpdateDialogFragment newInstance()
    {
        ForceUpdateDialogFragment fragment = new ForceUpdateDialogFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setUpgradeInfo(UpgradeInfo updateInfo) {
        this.updateInfo = updateInfo;
        // Arguments exist only when the fragment came from newInstance; with the bare constructor,
        // or with a null info, nothing is written to the bundle and only the field changes.
        Bundle arguments = getArguments();
        if (arguments != null && updateInfo != null) {
            arguments.putBoolean(ARG_FORCED, updateInfo.getForced());
            arguments.putString(ARG_TITLE, updateInfo.title);
            arguments.putString(ARG_MESSAGE, updateInfo.message);
            arguments.putString(ARG_URL, updateInfo.url);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MMTheme_DataSheet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.force_update_dialog_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View closeButton = view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View updateButton = view.findViewById(R.id.update_btn);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                // When the app's package name equals this one fixed value, the update button
                // always opens a fixed page and ignores the upgrade info's URL.
                if( "com.huayin.hualian".equals(AppEnv.getPackageName2())) {
                    url = "http://www.videoapp.example";
                } else {
                    // Otherwise the live field wins over the saved arguments; with neither, url
                    // stays empty and the empty string is still passed on.
                    if(updateInfo != null) {
                        url = updateInfo.url;
                    } else if (getArguments() != null) {
                        url = getArguments().getString(ARG_URL, "");
                    }
                }
                // Opens the link in the app's own web page with sharing turned off; the dialog
                // itself stays open.
                JumpUtils.H5Inner.newInstance(url).share(false).navigate();
            }
        });

        TextView messageText = (TextView) view.findViewById(R.id.message_tv);
        TextView titleText = (TextView) view.findViewById(R.id.title_tv);
        TextView titleTextSub = (TextView) view.findViewById(R.id.sub_title_tv);
        String message = "感谢大家长期陪伴，该版本将暂停服务，\n点击更新解锁更多玩法，星光等你回家。";
        String title = "星光更新啦";
        // An empty or missing title or message falls back to its built-in default, field by field,
        // so an info with only a title still shows the default message.
        if(updateInfo != null) {
            message = TextUtils.isEmpty(updateInfo.message) ? "感谢大家长期陪伴，该版本将暂停服务，\n点击更新解锁更多玩法，星光等你回家。" :  updateInfo.message;
            forced = updateInfo.getForced();
            title = TextUtils.isEmpty(updateInfo.title) ? title : updateInfo.title;
        } else if (getArguments() != null && getArguments().containsKey(ARG_FORCED)) {
            Bundle arguments = getArguments();
            message = TextUtils.isEmpty(arguments.getString(ARG_MESSAGE)) ? message : arguments.getString(ARG_MESSAGE);
            forced = arguments.getBoolean(ARG_FORCED);
            title = TextUtils.isEmpty(arguments.getString(ARG_TITLE)) ? title : arguments.getString(ARG_TITLE);
        }

        messageText.setText(message);
        titleText.setText(title);

        // onStart later sets this to false whatever the value of forced.
        getDialog().setCanceledOnTouchOutside(!forced);
        if(forced) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        // The sub-title view is hidden in every case.
        titleTextSub.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if(dialog != null) {
            // These two calls run on every start and override the outside-touch setting from
            // onViewCreated, so neither outside taps nor system cancellation close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if(window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
                    {
                        // A Back press dismisses only when the update is not forced; returning
                        // false lets the event continue, but with the dialog set not cancelable
                        // the default Back handling does not cancel it.
                        if(!forced) {
                            dismiss();
                        }
                        return false;
                    }
                    return false;
                }
            });
        }
        super.onStart();
    }
}

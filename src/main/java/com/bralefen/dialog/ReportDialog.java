/*
 * Lets the user report content or a user by picking one of five reasons. The constructor builds
 * the whole view and reads the current orientation to choose the style, the layout and the window
 * gravity. The dialog spans the screen width and sits at the bottom in portrait or on the right in
 * landscape. Tapping a reason dismisses it and sends the reason text through UserNetHelper:
 * reportFeed when targetId is set, otherwise reportUser with feedId and extraId. Results come back
 * as toasts.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.baseui.R;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

public class ReportDialog extends Dialog implements android.view.View.OnClickListener {


	/**
	 * Id sent to reportUser; it is null when the three-argument constructor is used.
	 */
	public String feedId;
	private String targetId;
	/**
	 * Sent along with feedId to reportUser; set through setExtraId.
	 */
	private String extraId;

	private LinearLayout reportLayout;

	private TextView reportOption1;
	private TextView reportOption2;
	private TextView reportOption3;
	private TextView reportOption4;
	private TextView reportOption5;
	private TextView cancelButton;

	public ReportDialog(Context context,String feedId) {
		// Orientation is read only at construction, so turning the device later does not switch
		// between the portrait and landscape layouts.
		super(context,	context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT?R.style.ReportDialog:R.style.LandDialog);
		this.feedId = feedId;
		setContentView(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT?R.layout.reprot_dialog:R.layout.reprot_dialog_land);

		reportLayout = (LinearLayout) findViewById(R.id.report_layout);
		reportLayout.setOnClickListener(this);

		reportOption1 = (TextView) findViewById(R.id.report_1);
		reportOption1.setOnClickListener(this);
		
		reportOption2 = (TextView) findViewById(R.id.report_2);
		reportOption2.setOnClickListener(this);

		reportOption3 = (TextView) findViewById(R.id.report_3);
		reportOption3.setOnClickListener(this);

		reportOption4 = (TextView) findViewById(R.id.report_4);
		reportOption4.setOnClickListener(this);

		reportOption5 = (TextView) findViewById(R.id.report_5);
		reportOption5.setOnClickListener(this);

		cancelButton = (TextView)findViewById(R.id.report_cancel);
		cancelButton.setOnClickListener(this);

		// Taps on the outer layouts also reach onClick, which dismisses without reporting.
		findViewById(R.id.report_root_layout).setOnClickListener(this);

		this.setCanceledOnTouchOutside(true);
		
		final Window window = getWindow();
		WindowManager.LayoutParams mlp = window.getAttributes();
		mlp.width = DisplayUtils.getScreenWidth();
		// -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the layout while
		// the width spans the screen.
		mlp.height = -2;
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			mlp.gravity = Gravity.BOTTOM;
		}else{
			mlp.gravity = Gravity.RIGHT;
		}
		window.setAttributes(mlp);

	}

    public ReportDialog(Context context,String targetId,boolean input) {
        // Delegates with a null feedId, so this dialog reports through reportFeed whenever
        // targetId is non-empty.
        this(context, (String) null);
        this.targetId = targetId;
    }
	
	/**
	 * Takes precedence over feedId in onClick whenever it is non-empty.
	 */
	public void setTargetId(String id){
		this.targetId = id;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Each reason view maps to a fixed label, which is sent as the report text; the cancel
		// button and both outer layouts dismiss without sending anything.
		String option = "";
		if (vId == R.id.report_1) {
			option = "广告欺诈";
		} else if (vId == R.id.report_2) {
			option = "淫秽色情";
		} else if (vId == R.id.report_3) {
			option = "骚扰谩骂";
		} else if (vId == R.id.report_4) {
			option = "反动政治";
		} else if (vId == R.id.report_5) {
			option = "其他内容";
		} else if (vId == R.id.report_cancel || vId ==R.id.report_layout || vId == R.id.report_root_layout) {
			dismiss();
			return;
		}
		dismiss();
        // targetId wins when both ids are set, and this branch returns before the screenshot step
        // below.
        if(!TextUtils.isEmpty(targetId)){
            UserNetHelper.reportFeed(targetId, option, new ModelRequestListener<BaseBean>() {

                @Override
                public void onAsyncResponse(BaseBean bean) {

                }

                @Override
                public void onFailure(HttpError error, int errorCode, String message, BaseBean bean) {
                    showError(error, errorCode, message, bean);
                }

                @Override
                public void onResponse(BaseBean bean) {
                    showSuccess(bean);
                }

                public void showError(HttpError error, int errorCode, String message, BaseBean bean) {
                    // A failure shows the server's message as a toast only when it is non-empty;
                    // otherwise it passes silently.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(getContext(), message);
                    }
                }

                public void showSuccess(BaseBean bean) {
                    // The success toast greets the user by the current nickname.
                    ToastUtils.showToast(getContext(),"亲爱的" + UserUtilsLite.getNickname() + "，感谢您的举报，我们会尽快核实处理，同城附近约有您更精彩。");
                }

            });
            return;
        }else if(!TextUtils.isEmpty(feedId)){
            UserNetHelper.reportUser(feedId, extraId, option, new ModelRequestListener<BaseBean>(){

                @Override
                public void onAsyncResponse(BaseBean bean) {

                }

                @Override
                public void onFailure(HttpError error, int errorCode, String message, BaseBean bean) {
                    showError(error, errorCode, message, bean);
                }

                @Override
                public void onResponse(BaseBean bean) {
                    showSuccess(bean);
                }

                public void showError(HttpError error, int errorCode, String message, BaseBean bean) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(getContext(), message);
                    }
                }

                public void showSuccess(BaseBean bean) {
                    ToastUtils.showToast(getContext(),"亲爱的" + UserUtilsLite.getNickname() + "，感谢您的举报，我们会尽快核实处理，同城附近约有您更精彩。");
                }
            });
        }

        // Reached only when targetId is empty; each of the three fixed file names is passed in
        // turn to FileUtilsLite.processFile.
        saveScreenshot("reportscreen1.jpg");
        saveScreenshot("reportscreen2.jpg");
        saveScreenshot("reportscreen3.jpg");


	}

    private void saveScreenshot(String toSaveAvatar) {
        FileUtilsLite.processFile(getContext(), toSaveAvatar);
    }

    public void setExtraId(String targetUid) {
      this.extraId = targetUid;
    }
}

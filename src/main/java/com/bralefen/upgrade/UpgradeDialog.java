/*
 * Dialog that inflates the layout id given at construction and fills optional title, content,
 * publish-date and version views by id. The views are found in onCreate, so the setters must be
 * called after show(). setTitle and setContent expect their views to exist; the date and version
 * setters skip views the layout lacks. The back key notifies the DismissListener before the normal
 * close.
 */
package com.bralefen.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.StringUtils;

/**
 * 升级对话框
 *
 */
public class UpgradeDialog extends Dialog{
	private TextView titleView = null;// 对话框标题
	private TextView contentView = null;// 对话框内容
	private TextView timeView = null;// 发布日期
	private TextView versionView = null;// 最新版本

	private DismissListener dismissListener = null;
	private Context context = null;

	private int layoutId;

	public UpgradeDialog(Context context) {
		super(context);
		this.context = context;
	}
	public UpgradeDialog(Context context,int layoutId) {
		super(context);
		this.context = context;
		this.layoutId = layoutId;
	}
	/**
	 * Theme-and-layout form used by Upgrade with its custom dialog style.
	 */
	public UpgradeDialog(Context context, int theme ,int layoutId) {
		super(context, theme);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.layoutId);

		titleView = (TextView)findViewById(R.id.dlg_title);
		contentView = (TextView)findViewById(R.id.dlg_content);
		timeView = (TextView)findViewById(R.id.dlg_content_time);
		versionView = (TextView)findViewById(R.id.dlg_content_version);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}
	public void setPublishTime(String time) {
		// Layouts without a date or version view are tolerated here.
		if (timeView!=null) {
			timeView.setText(StringUtils.getString(R.string.publish_date,time));
		}
	}
	public void setLastVersion(String version) {
		if (versionView!=null) {
			versionView.setText(StringUtils.getString(R.string.last_version,version));
		}
	}

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Calls the listener first, which Upgrade uses to clear its downloading flag, then closes the
	 * dialog as usual.
	 */
	@Override
	public void onBackPressed() {
		if(dismissListener != null){
			dismissListener.onDismiss(null);
		}
		super.onBackPressed();
	}

	public interface DismissListener{
		void onDismiss(Object data);
	}

}

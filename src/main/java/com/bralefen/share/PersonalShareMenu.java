/*
 * Shows a full-window popup of share channels and turns a tap into either a direct social share or
 * a server request for share text. Both constructors measure the screen and read two layout
 * heights, but the popup itself is only inflated on the first show2 call. setShareData,
 * setStatisticsInfo and setFromInfo fill one ShareInfo that every share path reads, so they are
 * meant to run before show2 or shareTo. Social channel taps go through shareToChannel, which
 * records an event, rebuilds the url with tracking params and hands off to ShareOperation. Command
 * and SMS taps go through requestShareCommand, whose asynchronous response either opens a dialog
 * or sends an SMS, depending on shareMode.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallavel.lib.asocial.share.ShareManager;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.dialog.CommandShareDialog;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.personal.QRCodePopup;
import com.bralefen.share.bean.ShareViewType;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PersonalShareMenu implements View.OnClickListener {

	private PopupWindow popupWindow;
	private Context context;

	private ShareOperation shareOperation = new ShareOperation();
	/**
	 * Base url kept unchanged; shareToChannel rebuilds shareInfo.url from it on every share, so
	 * tracking params from an earlier share are not appended a second time.
	 */
	private String shareUrl;
	/**
	 * The single ShareInfo written by the setters and changed on each channel share (channel,
	 * url); it is also handed to ShareOperation in setShareData.
	 */
	private        ShareInfo shareInfo    = new ShareInfo();  ;
	private String userNickname;

	/**
	 * False for the nickname constructor and true for the other one; initPopup only replaces the
	 * title text when it is true.
	 */
	private boolean      showCallTitle = false;
	/**
	 * Passed through unchanged to ShareOperation.doSocialShare.
	 */
	private boolean      wantCallback  = false;
	private View         popupView;
	private TextView     titleView;
	private ShareView    shareView;
	private AuchorBean   anchorBean;

	/**
	 * One fifth of the shorter screen side. For example, 1080x1920 gives 1080 * 0.2 = 216 px. Only
	 * adjustItemWidth reads it.
	 */
	private int shareMenuWidth;

	public static final String  shareCardTitle                  = "我的星光秀名片";
	public static final String  shareCardDesc                   = "想把我眼中的世界随时与你共享，快来星光秀直播关注我，等你噢~！";
	public static final String  shareOtherCardTitle             = StringUtils.getString(R.string.dialog_share_other_card_title);
	public static final String  shareOtherCardText              = StringUtils.getString(R.string.share_other_card_text);

	private boolean             isRecommend;
	private boolean             isPreferenceEnabled = true;

	public PersonalShareMenu(Context context, String nickName) {
		this.context = context;
		this.userNickname = nickName;
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// Takes the shorter side, so the result is the same in portrait and landscape.
		int screenWidth = heightPixels >= widthPixels ? widthPixels
				: heightPixels;
		shareMenuWidth = (int) (screenWidth * 0.2f);
		showCallTitle = false;
		isPreferenceEnabled = PreferenceManager.isNewShareChannelOn();
		// These heights are read now because initShareViews uses them later, when the popup is
		// first built.
		singleLayoutHeight = context.getResources().getDimensionPixelSize(R.dimen.share_layout_height_single);
		layoutHeight = context.getResources().getDimensionPixelSize(R.dimen.share_layout_height);
	}


	/**
	 * Leaves userNickname null and sets showCallTitle to true, so the popup gets the call-friends
	 * title.
	 */
	public PersonalShareMenu(Context context) {
		this.context = context;
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		int screenWidth = heightPixels >= widthPixels ? widthPixels
				: heightPixels;
		shareMenuWidth = (int) (screenWidth * 0.2f);
		showCallTitle = true;
		isPreferenceEnabled = PreferenceManager.isNewShareChannelOn();
		singleLayoutHeight = context.getResources().getDimensionPixelSize(R.dimen.share_layout_height_single);
		layoutHeight = context.getResources().getDimensionPixelSize(R.dimen.share_layout_height);
	}

	/**
	 * The popup is built once and reused; the slide-in animation is set again on every call so it
	 * plays each time.
	 */
	public void show2() {
		if (this.popupWindow == null) {
			initPopup(context);
		}
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		popupView.setAnimation(animation);
		// The popup is MATCH_PARENT in both directions, so CENTER with zero offsets covers the
		// whole window.
		// The parent only lends its window token, so it must be a view already in a window: the
		// host activity's decor view (the popup's own view is not attached yet).
		View parent = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : this.popupView;
		this.popupWindow.showAtLocation(parent, Gravity.CENTER,0,0);
	}

	private int singleLayoutHeight;
	private int layoutHeight;
	/**
	 * Must run before any code that touches popupView, titleView or shareView, because all three
	 * are null until it runs.
	 */
	private void initPopup(Context context) {
		popupView = LayoutInflater.from(context).inflate(R.layout.popup_personal_share, null);
		titleView = (TextView) popupView.findViewById(R.id.share_title);
		if(showCallTitle){
			titleView.setText(StringUtils.getString(R.string.share_call_friend_play_together));
		}
		shareView = (ShareView)popupView.findViewById(R.id.share_view);
		initShareViews();


		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// The translucent background covers the whole MATCH_PARENT window, which dims the screen
		// behind the menu.
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.alpha20_black));
		popupWindow.setBackgroundDrawable(dw);


		// A tap on this area reaches onClick, which only dismisses.
		popupView.findViewById(R.id.share_menu_view).setOnClickListener(this);
	}

	/**
	 * The list order sets the display order. The copy-link entry is added only when enabled, which
	 * makes six entries and selects the taller layout below.
	 */
	private void initShareViews() {
		List<ShareViewType> list = new ArrayList<>();
		list.add(new ShareViewType("朋友圈", ShareViewType.TYPE_WECHAT_MOMENTS, ShareViewType.ICON_WECHAT_GROUP));
		list.add(new ShareViewType("微信", ShareViewType.TYPE_WECHAT, ShareViewType.ICON_WECHAT));
		list.add(new ShareViewType("QQ", ShareViewType.TYPE_QQ, ShareViewType.ICON_QQ));
		list.add(new ShareViewType("QQ空间", ShareViewType.TYPE_QZONE, ShareViewType.ICON_QZONE));
		list.add(new ShareViewType("微博", ShareViewType.TYPE_WEIBO, ShareViewType.ICON_WEIBO));
		if (UserUtils.isCopyLinkEnabled()) {
			list.add(new ShareViewType("复制链接", ShareViewType.TYPE_COPY_LINK, ShareViewType.ICON_COPY));
		}
		shareView.setShareTypes(list);
		// more than one row of channels needs the taller layout
		if (list.size() > 5) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutHeight);
			shareView.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, singleLayoutHeight);
			shareView.setLayoutParams(params);
		}
		// Social channels go through shareToChannel (which dismisses by itself). Command and SMS
		// start a request with mode 1 or 2. QR code and copy act locally. Every handler except
		// onOtherClick dismisses the popup.
		shareView.setShareViewListener(new SimpleShareViewListener() {
			@Override
			public void onWeixinCircleClick() {
				shareToChannel(ShareManager.ShareChannel.WEIXIN_CIRCLE);
			}

			@Override
			public void onWeixinClick() {
				shareToChannel(ShareManager.ShareChannel.WEIXIN);
			}

			@Override
			public void onWeiboClick() {
				shareToChannel(ShareManager.ShareChannel.WEIBO);
			}

			@Override
			public void onQQClick() {
				shareToChannel(ShareManager.ShareChannel.QQ);
			}

			@Override
			public void onQzoneClick() {
				shareToChannel(ShareManager.ShareChannel.QZONE);
			}

			@Override
			public void onCommandClick() {
				EventAgentWrapper.onContentShare(BaseApplication.getContext(), "jkl",shareInfo.releateId,shareInfo.page,shareInfo.resourceType);
				// The popup is dismissed right after the request starts, so the result is shown
				// later through the context, not inside the popup.
				requestShareCommand(1, "cipher");
				dismiss();
			}

			@Override
			public void onQRCodeClick() {
				EventAgentWrapper.onContentShare(BaseApplication.getContext(), "ewm",shareInfo.releateId,shareInfo.page,shareInfo.resourceType);
				// QRCodePopup needs an Activity; with any other context the tap only dismisses.
				if (context != null && context instanceof Activity) {
					QRCodePopup popup = new QRCodePopup((Activity) context, anchorBean);
					popup.setShareInfo(ShareInfo.copyShareInfo(shareInfo));
					popup.show();
				}
				dismiss();
			}

			@Override
			public void onCopyClick() {
				shareOperation.doCopy(context);
				EventAgentWrapper.onContentShare(BaseApplication.getContext(), "fuzhilianjie",shareInfo.releateId,shareInfo.page,shareInfo.resourceType);
				dismiss();
			}

			@Override
			public void onSmsClick() {
				EventAgentWrapper.onContentShare(BaseApplication.getContext(), "sms",shareInfo.releateId,shareInfo.page,shareInfo.resourceType);
				requestShareCommand(2, "sms");
				dismiss();
			}

			@Override
			public void onOtherClick() {
			}
		});
	}

	/**
	 * Overwrites the shared fields. author is also written by setStatisticsInfo, so whichever of
	 * the two runs last decides the value.
	 */
	public void setShareData(String releateId, String shareUrl,
			                 String title, String desc, String imageUrl,boolean isMe,String author, String nickName, String content,AuchorBean bean) {
		shareInfo.releateId = releateId;
		shareInfo.url = shareUrl;
		this.shareUrl = shareUrl;
		shareInfo.title = title;
		shareInfo.desc = desc;
		shareInfo.imageUrl = imageUrl;
		shareInfo.author = author;
		shareInfo.isMe = isMe;
		shareInfo.nickName = nickName;
		shareInfo.content = content;
		shareOperation.setShareInfo(shareInfo);
		anchorBean = bean;
	}

	public void setStatisticsInfo(String author,String page,String resource_type) {
		shareInfo.author = author;
		shareInfo.page = page;
		shareInfo.resourceType = resource_type;
	}

	/**
	 * from selects the template branch in buildShareText and supplies the type parameter of the
	 * command request through from2Str.
	 */
	public void setFromInfo(boolean isRecommend, int from) {
		this.isRecommend = isRecommend;
		shareInfo.from = from;
	}

	public void onCaptureFinished(String path) {
		// 截图结束
		shareOperation.afterCapture(context, path);
	}


	private void adjustItemWidth(View item) {
		ViewGroup.LayoutParams lp = item.getLayoutParams();
		if (lp != null) {
			lp.width = shareMenuWidth;
			item.setLayoutParams(lp);
		}
		item.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		dismiss();
	}

	/**
	 * 隐藏选择框
	 */
	public void dismiss() {
		// Does nothing before the popup has been built or when it is already hidden, so repeated
		// calls are harmless.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Shares straight to the channel an H5 page names in shareTo (its channel name: weixin,
	 * weixin_circle, qq, qqzone, weibo); any other name opens the menu.
	 */
	public void shareTo(String shareTo) {
		for (ShareManager.ShareChannel channel : ShareManager.ShareChannel.values()) {
			// A null shareTo never matches (equalsIgnoreCase returns false), so it falls through
			// to show2.
			if (channel.getChannelName().equalsIgnoreCase(shareTo)) {
				shareToChannel(channel);
				return;
			}
		}
		show2();
	}

	/**
	 * Event first, then the channel is stored on shareInfo before channel2Towhere() is called on
	 * it. The new url adds the tracking params to the base url: "p" becomes
	 * "p?time=<seconds>&reference=q&qd=q". An empty shareUrl leaves shareInfo.url null.
	 */
	private void shareToChannel(ShareManager.ShareChannel channel) {
		EventAgentWrapper.onContentShare(BaseApplication.getContext(), channel.getStatisticsName(), shareInfo.releateId,shareInfo.page,shareInfo.resourceType);
		shareInfo.channel = channel;
		shareInfo.url = ShareContentBuilder.appendTrackingParams(shareUrl, shareInfo.channel2Towhere());
		shareOperation.doSocialShare(context, isRecommend,
				wantCallback);
		dismiss();
	}

	// 1: show the command dialog, 2: send as sms
	private int shareMode = 1;
	/**
	 * True while a command request is in flight. Further command or SMS taps return early until
	 * one of the callbacks clears it.
	 */
	private boolean requesting = false;
	private void requestShareCommand(final int mode,final String towhere) {
		if(requesting) return;
		requesting = true;
		// shareMode is read in showShareResult when the response arrives, so it must be set here,
		// before the request is sent.
		shareMode = mode;
		String url = HttpConstant.Other.otherShareUrl;
		// method 1 is POST
		ModelRequest request = new ModelRequest<>(
				1, url, (ModelRequestListener)new ModelRequestListener<ShareContentBean>() {

			@Override
			public void onResponse(ShareContentBean bean) {
				// Cleared before the result is handled, so a later tap can start a new request.
				requesting = false;
				boolean failed = true;
				if (bean != null) {
					LivingLog.error("wzt-share", "command-success, errno:" + bean.errno +" bean:"+bean);
					String shareText = bean.content;
					// A response with empty content counts as a failure and shows the toast.
					if (!TextUtils.isEmpty(shareText)) {
						shareText = ShareContentBuilder.buildShareText(shareText,shareInfo);
						failed = false;
						showShareResult(shareText);
					}
				}
				if (failed) {
					showFailToast();
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, ShareContentBean responseBean) {
				LivingLog.error("wzt-share", "command-failed, errno:" + errno +", msg:"+msg);
				showFailToast();
				requesting = false;
			}

			@Override
			public void onAsyncResponse(ShareContentBean model) {

			}
		});
		// author is sent only when non-empty, while title is always sent (as an empty string when
		// content is empty).
		if (!TextUtils.isEmpty(shareInfo.author)) {
			request.addParameter("author", shareInfo.author);
		}
		request.addParameter("relateid", shareInfo.releateId);
		request.addParameter("type", shareInfo.from2Str());
		request.addParameter("towhere", towhere);
		if (!TextUtils.isEmpty(shareInfo.content)) {
			request.addParameter("title", shareInfo.content);
		}else {
			request.addParameter("title", "");
		}
		HttpClient.execute(request);
	}

	private void showFailToast() {
		if (context != null) {
			ToastUtils.showToast(context, StringUtils.getString(R.string.share_fail_get_jiaokouling));
		}
	}

	private void showShareResult(String shareText){
		// Mode 1 opens the command dialog. Mode 2 hands the text to Utils.sendSms with an empty
		// recipient. Any other mode does nothing.
		if (shareMode == 1) {
			if (context != null) {
				CommandShareDialog.create(context, shareText).show();
			}
		} else if(shareMode == 2){
			Utils.sendSms("", shareText);
		}
	}

	/**
	 * Intentionally empty.
	 */
	public void onShareStateChanged(boolean showing) {
	}

}

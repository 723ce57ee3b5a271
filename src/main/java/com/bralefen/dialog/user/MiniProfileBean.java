package com.bralefen.dialog.user;

import com.lidroid.xutils.BaseBean;

/**
 * What the room knows about the user on the card, as seen by the logged-in user: whether the
 * logged-in user manages the room (login_admin), whether the shown user manages it (admin), is
 * its author (author) or is gagged in it (silence), and the shown user's gift totals.
 */
public class MiniProfileBean extends BaseBean {
	public boolean login_admin;
	public boolean admin;
	public boolean author;
	public boolean silence;
	public MiniGiftBean disRewardTotal;

	public boolean isLoginUserAreaController() {
		return login_admin;
	}

	public boolean isMiniUserAreaController() {
		return admin;
	}

	public void setMiniUserAreaController(boolean areaController) {
		this.admin = areaController;
	}

	public boolean isMiniUserAuthor() {
		return author;
	}

	public boolean isMiniUserSilence() {
		return silence;
	}

	@Override
	public String toString() {
		return "MiniProfileBean{login_admin=" + login_admin + ", admin=" + admin + ", author=" + author
				+ ", silence=" + silence + ", disRewardTotal=" + disRewardTotal + '}';
	}
}

package com.bralefen.ranklist.bean;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;

/**
 * A page of a user's gift rank ("rank": the senders, first place first).
 */
public class RankGiftDataBean extends BaseBean {
	public ArrayList<RankGiftItemBean> rank;
}

package com.bralefen.ranklist.bean;

import com.bralefen.bean.AuchorBean;

/**
 * One place of a gift rank: the user who sent the gifts.
 */
public class RankGiftItemBean {
	public AuchorBean user;
}

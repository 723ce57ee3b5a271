/*
 * A plain mutable holder for the arguments of a gift-send request: the gift model, message,
 * source, count, anonymous flag and receivers. Nothing is validated, and unset fields keep the
 * defaults null, 0 and false.
 */
package com.bralefen.bean.comment;

import com.bralefen.detail.gift.model.GiftModel;

import java.util.List;

/**
 * 提交礼物信息的接口Bean
 */
public class GiftSendBean {

	private GiftModel model;

	private String message;

	private String source;
	
	private int count;
	
	private boolean anonymous;
	
	/**
	 * The setter stores the caller's list itself. Later changes to that list are therefore seen
	 * through getReceivers.
	 */
	private List<String> receivers;

	public GiftModel getModel() {
		return model;
	}

	public void setModel(GiftModel model) {
		this.model = model;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public List<String> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<String> receivers) {
		this.receivers = receivers;
	}
}

package com.bralefen.dialog.user;

/**
 * The gift totals shown on the mini profile card: what the user sent and what the user received.
 */
public class MiniGiftBean {
	public long totalsend;
	public long totalreceive;

	@Override
	public String toString() {
		return "MiniGiftBean{totalsend=" + totalsend + ", totalreceive=" + totalreceive + '}';
	}
}

/*
 * Callbacks that report manager, link, save and dismiss changes, and that read the link switch
 * state.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem;

public interface ProomDialogManagerCallBack {

	void onPermissionChanged(boolean isManager);
	
	void onLinkChanged(boolean isLink);

	void onSaveClicked();

	boolean isLinkChecked();

	void onDismissed();
	
}

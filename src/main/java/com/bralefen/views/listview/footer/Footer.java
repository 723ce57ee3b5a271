package com.bralefen.views.listview.footer;

/**
 * Transition hooks of a load-more footer; AbsFooter calls the one matching each change between
 * its NORMAL, REFRESH and NO_MORE states.
 */
public interface Footer {

	/** NORMAL to REFRESH. */
	void showRefreshing();

	/** NORMAL to NO_MORE. */
	void showNoMore();

	/** REFRESH to NORMAL. */
	void showNormal();

	/** REFRESH to NO_MORE. */
	void showNoMoreFromRefresh();

	/** NO_MORE to NORMAL. */
	void showNormalFromNoMore();

	/** NO_MORE to REFRESH. */
	void showRefreshingFromNoMore();
}

/*
 * Operations a refreshable list provides for ending its header and footer refresh states.
 */
package com.bralefen.views.listview;

public interface Refresh {

    void finishRefresh();

    void setHeaderRefreshFinish(boolean haveData);

    void setFooterRefreshFinish();

    void setFooterRefreshNoMore(boolean haveData);

    void setShowFooterIgnoreAnyCase(boolean showFooterIgnoreAnyCase);
}

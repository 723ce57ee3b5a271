/*
 * Static helpers that each build a new header style from a context through its one-argument
 * constructor. Each returns the header as AbsRefreshHeader, so callers can swap styles without
 * naming the concrete class.
 */
package com.bralefen.views.listview.header;

import android.content.Context;

public class HeaderFactory {
    public static AbsRefreshHeader createCartoon(Context context) {
        AbsRefreshHeader refreshHeaderCartoon = new RefreshHeaderCartoon(context);
        return refreshHeaderCartoon;
    }

    public static AbsRefreshHeader createMum(Context context) {
        AbsRefreshHeader refreshHeaderMum = new RefreshHeaderMum(context);
        return refreshHeaderMum;
    }

    public static AbsRefreshHeader createChili(Context context) {
        AbsRefreshHeader refreshHeaderChili = new RefreshHeaderChili(context);
        return refreshHeaderChili;
    }
}

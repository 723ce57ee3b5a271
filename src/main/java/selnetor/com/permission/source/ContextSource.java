/*
 * Permission-request source backed by a plain Context, which getContext returns unchanged.
 */
package selnetor.com.permission.source;

import android.content.Context;

public class ContextSource extends Source {
    private Context mContext;

    public ContextSource(Context context) {
        this.mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }
}

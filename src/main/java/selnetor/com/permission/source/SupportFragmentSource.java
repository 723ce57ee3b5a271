/*
 * Permission-request source backed by a support Fragment. The context is read from the fragment at
 * each call rather than stored.
 */
package selnetor.com.permission.source;

import android.content.Context;
import android.support.v4.app.Fragment;

public class SupportFragmentSource extends Source {
    private Fragment mFragment;

    public SupportFragmentSource(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public Context getContext() {
        return mFragment.getContext();
    }
}

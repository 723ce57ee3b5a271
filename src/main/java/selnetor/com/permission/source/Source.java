package selnetor.com.permission.source;

import android.content.Context;

/**
 * Where a permission request comes from (a Context or a support Fragment).
 */
public abstract class Source {
    public abstract Context getContext();
}

/*
 * Stands in for the phone makers' push SDKs (the OPPO and VIVO system push services) that
 * OppoInitPushAgent and VivoInitPushAgent register with. There is no such service here, so every
 * registration is answered "not registered" and no token is ever given.
 */
package standin;

import android.content.Context;

public final class VendorPushSdk {

    public interface Callback {
        void onRegistered(String token);

        void onFailed(String error);
    }

    public static final String NOT_REGISTERED = "not registered";

    private VendorPushSdk() {
    }

    /** Asks the vendor service for a push token; answers on the caller's thread. */
    public static void register(Context context, String vendor, Callback callback) {
        if (callback != null) {
            callback.onFailed(vendor + ": " + NOT_REGISTERED);
        }
    }

    /** Whether the vendor's push service runs on this phone: never here. */
    public static boolean isSupported(Context context, String vendor) {
        return false;
    }
}

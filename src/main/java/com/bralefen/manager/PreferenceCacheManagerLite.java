package com.bralefen.manager;

/**
 * Settings read once and kept for the life of the process. The test-environment switch is stored
 * under KEY_TEST_ENVIRONMENT and is off unless something has stored true there.
 */
public class PreferenceCacheManagerLite {

    public static final String KEY_TEST_ENVIRONMENT = "key_test_environment";

    private static Boolean testEnvironment;

    /**
     * Read from the preferences on the first call, then cached; false when nothing was stored or
     * no context is set yet (in which case the next call reads again).
     */
    public static synchronized boolean isTestEnvironment() {
        if (testEnvironment == null) {
            if (PreferenceManagerLite.getPreferences() == null) {
                return false;
            }
            testEnvironment = PreferenceManagerLite.getBoolean(KEY_TEST_ENVIRONMENT, false);
        }
        return testEnvironment;
    }
}

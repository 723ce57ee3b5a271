package com.bralefen.fansgroup;

/**
 * Holds the implementations the app injects into its features (set at application start).
 */
public final class InjectHelper {
    public static final InjectHelper INSTANCE = new InjectHelper();

    private FansGroupInterface fansGroupInterface;

    private InjectHelper() {
    }

    public void setFansGroupInterface(FansGroupInterface fansGroupInterface) {
        this.fansGroupInterface = fansGroupInterface;
    }
}

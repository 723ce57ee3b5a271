/*
 * Stands in for the streaming SDK's entry point (com.qihoo.livecloud.sdk.QHVCSdk): holds the
 * configuration between init and destroy; there is no native engine to start.
 */
package com.qihoo.livecloud.sdk;

public final class QHVCSdk {
    private static final QHVCSdk INSTANCE = new QHVCSdk();
    private volatile QHVCSdkConfig config;

    private QHVCSdk() {
    }

    public static QHVCSdk getInstance() {
        return INSTANCE;
    }

    public void init(QHVCSdkConfig config) {
        this.config = config;
    }

    /** The configuration given to init; null before init and after destroy. */
    public QHVCSdkConfig getConfig() {
        return config;
    }

    public void destroy() {
        config = null;
    }
}

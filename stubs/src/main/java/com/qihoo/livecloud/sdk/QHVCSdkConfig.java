/*
 * Stands in for the streaming SDK's configuration (com.qihoo.livecloud.sdk.QHVCSdkConfig): the values
 * the app sets, kept for the SDK stand-in.
 */
package com.qihoo.livecloud.sdk;

import android.content.Context;

public class QHVCSdkConfig {
    private final Context context;
    private final String businessId;
    private final String appVersion;
    private final String machineId;
    private volatile String userId;
    private final DebugUtils debugUtils;

    private QHVCSdkConfig(Builder b) {
        context = b.context;
        businessId = b.businessId;
        appVersion = b.appVersion;
        machineId = b.machineId;
        userId = b.userId;
        debugUtils = b.debugUtils;
    }

    public Context getContext() {
        return context;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static class Builder {
        private final Context context;
        private String businessId;
        private String appVersion;
        private String machineId;
        private String userId;
        private DebugUtils debugUtils;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBusinessId(String v) {
            businessId = v;
            return this;
        }

        public Builder setAppVersion(String v) {
            appVersion = v;
            return this;
        }

        public Builder setMachineId(String v) {
            machineId = v;
            return this;
        }

        public Builder setUserId(String v) {
            userId = v;
            return this;
        }

        public Builder setDebugUtils(DebugUtils v) {
            debugUtils = v;
            return this;
        }

        public QHVCSdkConfig build() {
            return new QHVCSdkConfig(this);
        }
    }
}

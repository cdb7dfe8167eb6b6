// Stand-in for the mediation ad SDK (com.bytedance.msdk): the start/update config. It only keeps
// the values its Builder was given; nothing is sent anywhere.
package com.bytedance.msdk.api;

public class TTAdConfig {
    private final String appId;
    private final String appName;
    private final boolean paid;
    private final int titleBarTheme;
    private final boolean allowShowNotify;
    private final boolean allowShowPageWhenScreenLock;
    private final boolean useTextureView;
    private final boolean supportMultiProcess;
    private final String keywords;
    private final int[] directDownloadNetworkType;
    private final String data;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        paid = builder.paid;
        titleBarTheme = builder.titleBarTheme;
        allowShowNotify = builder.allowShowNotify;
        allowShowPageWhenScreenLock = builder.allowShowPageWhenScreenLock;
        useTextureView = builder.useTextureView;
        supportMultiProcess = builder.supportMultiProcess;
        keywords = builder.keywords;
        directDownloadNetworkType = builder.directDownloadNetworkType == null
                ? new int[0] : builder.directDownloadNetworkType.clone();
        data = builder.data;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isPaid() {
        return paid;
    }

    public int getTitleBarTheme() {
        return titleBarTheme;
    }

    public boolean isAllowShowNotify() {
        return allowShowNotify;
    }

    public boolean isAllowShowPageWhenScreenLock() {
        return allowShowPageWhenScreenLock;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public String getKeywords() {
        return keywords;
    }

    public int[] getDirectDownloadNetworkType() {
        return directDownloadNetworkType.clone();
    }

    public String getData() {
        return data;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean paid;
        private int titleBarTheme;
        private boolean allowShowNotify;
        private boolean allowShowPageWhenScreenLock;
        private boolean useTextureView;
        private boolean supportMultiProcess;
        private String keywords;
        private int[] directDownloadNetworkType;
        private String data;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder paid(boolean paid) {
            this.paid = paid;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            this.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            this.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allowShowPageWhenScreenLock) {
            this.allowShowPageWhenScreenLock = allowShowPageWhenScreenLock;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder keywords(String keywords) {
            this.keywords = keywords;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            this.directDownloadNetworkType = types;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}

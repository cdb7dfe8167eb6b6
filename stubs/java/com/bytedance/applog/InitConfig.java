// Stand-in for the analytics SDK (com.bytedance.applog): holds the values AppLog.init is started with.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart;
    private ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isEnablePlay() {
        return enablePlay;
    }

    public boolean isAbEnable() {
        return abEnable;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public ILogger getLogger() {
        return logger;
    }
}

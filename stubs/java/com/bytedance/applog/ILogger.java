// Stand-in for the analytics SDK (com.bytedance.applog): the logger the caller hands to InitConfig.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}

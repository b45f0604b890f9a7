// Stand-in for Xiaomi push's logger interface (com.xiaomi.channel.commonutils.logger.LoggerInterface), not served.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}

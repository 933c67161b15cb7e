// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush): the log sink interface; not the vendor's code.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}

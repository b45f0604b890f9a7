// Stand-in for Xiaomi push's message (com.xiaomi.mipush.sdk.MiPushMessage), which is not served.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

/**
 * No code in this stub sets these fields, so every getter returns null.
 */
public class MiPushMessage implements Serializable {
    private String content;
    private String topic;
    private String alias;
    private String userAccount;
    private Map<String, String> extra;

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}

/*
 * Holds one CoreConfig built from the shared JsonConverter and logger singletons and the caller's
 * sdkId, and forwards each room-server POST to it. Every PostUtil therefore carries its own
 * CoreConfig, while the converter and logger inside it are shared.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.core.CoreConfig;
import com.ixnefen.pi_iroom.impl.AndroidPSLogger;
import com.ixnefen.utils.DeviceUtil;

public class PostUtil {
    private final CoreConfig mRoomServer;

    public PostUtil(String sdkId) {
        mRoomServer = new CoreConfig(
                "1.9.2.0-20191211-1100R",
                DeviceUtil.getDeviceId(),
                PIiRoom.RS_CACHE_MANAGER,
                JsonConverter.getInstance(AndroidPSLogger.getInstance()),
                AndroidPSLogger.getInstance(),
                sdkId);
    }

    public void postRoomServer(String host, String content, RsCallback<String> callback) {
        mRoomServer.post(host, content, callback);
    }
}

package com.ixnefen.transcoder;

/**
 * Hands push configs to the native muxer. The last argument of each call says whether more calls
 * of the same batch follow (1) or this is the last (0).
 */
public interface SetPushConfigInterface {
    int add(int sinkId, PushConfig config, int more);

    int reset(int sinkId, PushConfig config, int more);

    int remove(int sinkId, int more);

    /** pause 1 pauses the sink, 0 resumes it. */
    int pause(int sinkId, int pause, int more);

    int enableVideo(int sinkId, int enable, int more);

    static SetPushConfigInterface create() {
        return new SetPushConfigInterface() {
            @Override
            public int add(int sinkId, PushConfig config, int more) {
                return PSJNILib.addPushConfig(sinkId, config, more);
            }

            @Override
            public int reset(int sinkId, PushConfig config, int more) {
                return PSJNILib.resetPushConfig(sinkId, config, more);
            }

            @Override
            public int remove(int sinkId, int more) {
                return PSJNILib.removePushConfig(sinkId, more);
            }

            @Override
            public int pause(int sinkId, int pause, int more) {
                return PSJNILib.pausePush(sinkId, pause, more);
            }

            @Override
            public int enableVideo(int sinkId, int enable, int more) {
                return PSJNILib.enableVideoPush(sinkId, enable, more);
            }
        };
    }
}

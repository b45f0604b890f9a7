package com.mivino.hulua;

import com.mivino.hulua.Message.HuluaMessage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Commands for the engine's Live2D models. Each one goes out as an engine operation message
 * (HuluaMessage.send, id 21): the command name, then its arguments in order.
 * Model ids are handed out here, so createModel can return one at once.
 */
public class Live2DManager {
    /**
     * Motion priority used when the caller gives none.
     */
    private static final int PRIORITY_NORMAL = 2;

    private final AtomicInteger nextModelId = new AtomicInteger(1);

    Live2DManager() {
    }

    /**
     * @param config the model's configuration, as the engine reads it
     * @return the new model's id
     */
    public int createModel(String config) {
        int modelId = nextModelId.getAndIncrement();
        send("createModel", modelId, config);
        return modelId;
    }

    public int loadModel(String config) {
        return createModel(config);
    }

    public void releaseModel(int modelId) {
        send("releaseModel", modelId);
    }

    public void showModel(int modelId, boolean show) {
        send("showModel", modelId, show);
    }

    public void selectModel(int modelId) {
        send("selectModel", modelId);
    }

    public void playMotion(int modelId, String motionPath, int priority) {
        send("playMotion", modelId, motionPath, priority);
    }

    public void startMotion(int modelId, String motionPath, int priority) {
        playMotion(modelId, motionPath, priority);
    }

    public void play(int modelId, String motionPath, int priority) {
        playMotion(modelId, motionPath, priority);
    }

    public void startMotionDefault(int modelId, String motionPath) {
        playMotion(modelId, motionPath, PRIORITY_NORMAL);
    }

    /**
     * An empty path clears the background.
     */
    public void setBackground(int modelId, String path) {
        send("setBackground", modelId, path);
    }

    public void setComponent(int modelId, String path) {
        setBackground(modelId, path);
    }

    public void setBackgroundTexture(int modelId, String path) {
        setBackground(modelId, path);
    }

    public void replaceTexture(int modelId, String componentType, String path) {
        send("replaceTexture", modelId, componentType, path);
    }

    public void removeComponentByType(int modelId, String componentType) {
        send("removeComponent", modelId, componentType);
    }

    public void removeTexture(int modelId, String componentType) {
        removeComponentByType(modelId, componentType);
    }

    public void setParameter(int modelId, String parameterId, float value) {
        send("setParameter", modelId, parameterId, value);
    }

    public void setParameterValue(int modelId, String parameterId, float value) {
        setParameter(modelId, parameterId, value);
    }

    public void setParamValue(int modelId, String parameterId, float value) {
        setParameter(modelId, parameterId, value);
    }

    public void setExpression(int modelId, String expressionPath) {
        send("setExpression", modelId, expressionPath);
    }

    /**
     * The particle streak that follows the touch; an empty path turns it off. target is sent in the
     * model id's place (callers pass 0, the scene).
     */
    public void setParticleStreak(int target, int enable, String streakPath) {
        send("setParticleStreak", target, enable, streakPath);
    }

    public void setTouchTrack(int target, int enable, String streakPath) {
        setParticleStreak(target, enable, streakPath);
    }

    public void setTextStyle(int modelId, int style) {
        send("setTextStyle", modelId, style);
    }

    public void setMoveUp(int modelId, int moveUp) {
        send("setMoveUp", modelId, moveUp);
    }

    public void setModelSlot(int modelId, int slot) {
        send("setModelSlot", modelId, slot);
    }

    public void setModelFlag(int modelId, int flag) {
        send("setModelFlag", modelId, flag);
    }

    public void setModelState(int modelId, int state) {
        send("setModelState", modelId, state);
    }

    /**
     * Pushes the command, the model id, then each argument by its type: int, float, boolean (as
     * int8) or string (null as empty).
     */
    static void send(final String command, final int modelId, final Object... args) {
        HuluaMessage.send(new HuluaMessage.MessageFiller() {
            @Override
            public void onFillMessage(HuluaMessage m) {
                m.pushString(command);
                m.pushInt32(modelId);
                for (Object arg : args) {
                    if (arg instanceof Integer) {
                        m.pushInt32((Integer) arg);
                    } else if (arg instanceof Float) {
                        m.pushFloat((Float) arg);
                    } else if (arg instanceof Boolean) {
                        m.pushInt8((Boolean) arg ? 1 : 0);
                    } else {
                        m.pushString((String) arg);
                    }
                }
            }
        });
    }
}

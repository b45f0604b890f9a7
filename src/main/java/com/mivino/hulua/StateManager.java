/*
 * Switches the native engine between preview, recording, playing and record playback through
 * static native methods; each instance method is a one-line forward with the same arguments, so
 * the instance holds no state. HuluaState lists the named states with numeric ids and display
 * names.
 */
package com.mivino.hulua;

class StateManager {
    private static final int INITIAL_STATE = 1;
    private static final int STATE_ID_BASE = 145;

    public static native void nativeSwitchToPreview(boolean keepRecord);

    public static native void nativeSwitchToRecording(boolean saveVideo, boolean keepCurrentRecord);

    public static native void nativeScheduleSaveRecord(String name, boolean force);

    public static native void nativeSwitchToPlaying(String name, boolean loop);

    public static native void nativeSwitchToPlayRecord(String name, boolean loop);

    /**
     * The keepRecord flag passes straight to the native side, which decides what it keeps.
     */
    public void switchToPreview(boolean keepRecord) {
        nativeSwitchToPreview(keepRecord);
    }

    public void switchToRecording(boolean saveVideo, boolean keepCurrentRecord) {
        nativeSwitchToRecording(saveVideo, keepCurrentRecord);
    }

    public void scheduleSaveRecord(String name, boolean force) {
        nativeScheduleSaveRecord(name, force);
    }

    public void switchToPlaying(String name, boolean loop) {
        nativeSwitchToPlaying(name, loop);
    }

    public void switchToPlayRecord(String name, boolean loop) {
        nativeSwitchToPlayRecord(name, loop);
    }

    public void reset() {
    }

    /**
     * Each state pairs a numeric id with a display name; the ids run from 140 for Preview to 144
     * for Editing, one per constant in declaration order.
     */
    public enum HuluaState {
        PREVIEW(140, "Preview"),
        RECORDING(141, "Recording"),
        PLAYING(142, "Playing"),
        PLAYRECORD(143, "PlayRecord"),
        EDITING(144, "Editing"),;

        private int mId;
        private String mDesc;

        HuluaState(int mId, String mDesc) {
            this.mId = mId;
            this.mDesc = mDesc;
        }

        public int getId() {
            return mId;
        }

        public String getDesc() {
            return mDesc;
        }
    }
}

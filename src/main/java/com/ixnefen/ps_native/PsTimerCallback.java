package com.ixnefen.ps_native;

/**
 * Run by the native timer server when a task added with psAddTask is due.
 */
public interface PsTimerCallback {
    void onTimer(int taskId);
}

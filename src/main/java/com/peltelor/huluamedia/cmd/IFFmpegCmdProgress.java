/*
 * Receives integer progress values that FFMpegCmd forwards during a command run.
 */
package com.peltelor.huluamedia.cmd;

public interface IFFmpegCmdProgress {
    void onProgress(int progress);

}

/* Stand-in for the app's native libraries (Live2D engine, media recorder/ffmpeg, live-room SDK,
 * transcoder, player): they are not part of this source tree. */
#include <jni.h>

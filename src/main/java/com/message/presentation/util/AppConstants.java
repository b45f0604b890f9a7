package com.message.presentation.util;

import android.os.Environment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * App-wide constants. The backend's base URL comes from the system property app.server.url; the
 * web pages the app opens or shares live under it.
 */
public class AppConstants {

    public static final String serverUrl = System.getProperty("app.server.url", "http://127.0.0.1:8080/");

    public static final String myRoomUrl = serverUrl + "h5/room.html";
    public static final String inviteChatRoomUrl = serverUrl + "h5/room.html?invite=1";
    public static final String inviteCodeUrl = serverUrl + "h5/invite.html?code=";
    public static final String addFriendUrl = serverUrl + "h5/friend.html?uid=";
    public static final String questionsUrl = serverUrl + "h5/questions.html";

    /** Share channels by their 1-based index: wechat, moment, qq, qzone. */
    public static final List<String> shareChannels = Arrays.asList("wechat", "moment", "qq", "qzone");

    /** Honor names that are titles: these show only once activated. */
    public static final List<String> userTitles = Collections.emptyList();

    public static final String sdkAppId = "YOUR_AD_APP_ID";

    public static final String mediaDir = Environment.getExternalStorageDirectory().getPath() + "/com.peltelor.live2d/";
    public static final String live2dDir = "live2d/";
    public static final String wallpaperVideoName = "live2d_wallpaper.mp4";
    public static final String touchTraceFileName = "touch_trace.jpg";

    public static class PageMapping {
        /** Start time of a timed page stay in ms; -1 while none is recorded. */
        public static long STAY_PAGE_MICROSECONDS = -1;
    }
}

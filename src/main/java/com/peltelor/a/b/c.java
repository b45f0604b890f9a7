package com.peltelor.a.b;

import com.peltelor.network.HttpUtils;

/**
 * Which urls the video cache takes.
 */
public class c {

    /**
     * Only http and https urls are cached.
     */
    public static boolean a(String url) {
        return HttpUtils.isHttpUrl(url);
    }
}

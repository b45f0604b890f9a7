package com.peltelor.a.b;

import com.peltelor.network.HttpUtils;

/**
 * Which urls the video cache takes.
 */
public class CacheUrlFilter {

    /**
     * Only http and https urls are cached.
     */
    public static boolean isCacheable(String url) {
        return HttpUtils.isHttpUrl(url);
    }
}

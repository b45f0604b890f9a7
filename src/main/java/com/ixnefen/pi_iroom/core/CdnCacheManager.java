/*
 * Rewrites a URL so that its host becomes an IP address obtained from an HTTP DNS query, and
 * caches each host-to-IP answer with an expiry time. resolveUrl takes the host out with
 * extractHost and looks it up in TtlCache. On a miss it calls fetchDomainInfo, which queries
 * httpDnsApi, parses the JSON through jsonConverter and keeps only the first result's first
 * address and its ttl. That answer is cached before UrlUtils.replaceHost swaps the host. Every
 * TtlCache method is synchronized, so lookups and inserts from different threads are serialized on
 * the cache instance.
 */
package com.ixnefen.pi_iroom.core;

import com.google.j2objc.annotations.ObjectiveCName;
import androidx.collection.SparseArrayCompat;
import com.ixnefen.pi_iroom.api.HttpDnsApi;
import com.ixnefen.pi_iroom.api.Logger;
import com.ixnefen.pi_iroom.data.AliyunDNSResponse;
import com.ixnefen.pi_iroom.data.DomainInfo;
import com.ixnefen.pi_iroom.utils.Converter;
import com.ixnefen.pi_iroom.utils.JsonConverter;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class CdnCacheManager {

    private static final String LOG_TAG = "CdnCacheManager";
    /**
     * Size bound for TtlCache; evictExpired trims the map below this before each insert, so a put
     * never leaves more than this many entries.
     */
    private static final int CACHE_CAPACITY = 256;
    private static final String DNS_RESOLVE_URL = "http://umc.danuoyi.alicdn.com/multi_dns_resolve";

    private final HttpDnsApi httpDnsApi;
    private final Logger logger;
    private final JsonConverter jsonConverter;
    private final TtlCache cache;

    @ObjectiveCName("initWithHttpDnsApi:withJsonConverter:withLogger:")
    CdnCacheManager(HttpDnsApi httpDnsApi, JsonConverter jsonConverter, Logger logger) {
        this.httpDnsApi = httpDnsApi;
        this.logger = logger;
        this.jsonConverter = jsonConverter;
        this.cache = new TtlCache(CACHE_CAPACITY);
    }

    /** @return the url with its host replaced by the resolved ip, or null if the host can't be resolved */
    public String resolveUrl(String url) {
        String hostname = extractHost(url);
        // A null result means either a miss or an entry that expired and was just removed; both
        // cases fall through to a fresh DNS query.
        String ip = cache.get3(hostname);
        if (ip == null) {
            DomainInfo domainInfo = fetchDomainInfo(hostname);
            if(domainInfo == null)
                return null;
            ip = domainInfo.ip();
            long ttl = domainInfo.ttl();
            // The ttl is added to the current time to give the entry's expiry, so a ttl of 0
            // produces an entry that is already expired on its next lookup.
            cache.put(hostname, ip, ttl);
        }
        String newUrl = UrlUtils.replaceHost(url, ip);
        logger.s(LOG_TAG, "resolve " + url + " to " + newUrl);
        return newUrl;
    }

    /**
     * Returns null on an empty reply, an unparsable reply, no results or no addresses; resolveUrl
     * turns that null into its own null result.
     */
    private DomainInfo fetchDomainInfo(String hostname) {
        String data = httpDnsApi.queryDns(DNS_RESOLVE_URL, hostname);
        if(TextUtils.isEmpty(data)) {
            return null;
        }
        AliyunDNSResponse aliyunDNSResponse = jsonConverter.parseAliyunDNSResponse(data);
        if(aliyunDNSResponse != null && aliyunDNSResponse.dns() != null && aliyunDNSResponse.dns().size() > 0) {
            AliyunDNSResponse.DnsResult dnsResult = aliyunDNSResponse.dns().get(0);
            // Side effect: the cache's full-scan interval becomes this result's ttl, so each query
            // also changes how often evictExpired sweeps.
            cache.setCleanupIntervalMs(dnsResult.ttl());
            List<AliyunDNSResponse.IPAddress> ips = dnsResult.ips();
            if(ips != null && ips.size() > 0) {
                String ip = ips.get(0).ip();
                // The port is carried into DomainInfo, but resolveUrl reads only ip and ttl.
                int port = dnsResult.port();
                int ttl = dnsResult.ttl();
                return DomainInfo.create(ip, port, ttl);
            }
        }
        return null;
    }

    public String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int start = url.indexOf("//") + 2;
        int end = url.indexOf("/", start);
        if (start >= end) {
            return "";
        }
        return url.substring(start, end);
    }

    /**
     * Maps String.hashCode of the host to an entry, so lookups are by hash and not by the string
     * itself. SparseArrayCompat keeps its keys sorted in ascending order.
     */
    static class TtlCache {
        final SparseArrayCompat<CacheEntry> entries;
        int maxSize;
        final Converter<CacheEntry, Boolean> isExpired = new Converter<CacheEntry, Boolean>() {
            @Override
            public Boolean convert(CacheEntry cacheEntry) {
                return cacheEntry.expiresAtMs <= System.currentTimeMillis();
            }
        };
        long lastCleanupTime;
        long cleanupIntervalMs;

        TtlCache(int maxSize) {
            entries = new SparseArrayCompat<>();
            this.maxSize = maxSize;
        }

        /**
         * An expired hit is dropped right away, and evictExpired then runs so that other stale
         * entries can go too.
         */
        synchronized String get3(String key) {
            int hash = key.hashCode();
            CacheEntry entry = entries.get(hash);
            if (entry == null) {
                return null;
            }
            if (isExpired.convert(entry)) {
                entries.remove(hash);
                evictExpired();
                return null;
            }
            return entry.ip;
        }

        synchronized void put(String key, String value, long ttlMs) {
            evictExpired();
            int hash = key.hashCode();
            entries.put(hash, new CacheEntry(value, System.currentTimeMillis() + ttlMs));
        }

        synchronized void evictExpired() {
            // Size trimming runs before the throttle check. With maxSize 256 and 256 entries, it
            // removes index 0, which is the smallest hash key and not the oldest entry, leaving
            // 255 so that put can add one.
            while (entries.size() >= maxSize && entries.size() > 0) {
                entries.removeAt(0);
            }

            // Throttles the full scan. With the initial values of 0 for lastCleanupTime and
            // cleanupIntervalMs, the first call always scans.
            if (lastCleanupTime + cleanupIntervalMs > System.currentTimeMillis()) {
                return;
            }
            lastCleanupTime = System.currentTimeMillis();
            // Keys are collected first and removed afterwards, because removing inside the index
            // loop would shift later indices.
            List<Integer> keysToDelete = new ArrayList<>();
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                CacheEntry entry = entries.valueAt(i);
                if (isExpired.convert(entry)) {
                    keysToDelete.add(entries.keyAt(i));
                }
            }
            for (Integer key : keysToDelete) {
                entries.remove(key);
            }
        }

        /**
         * Shrinking the limit trims the map immediately, through the first loop of evictExpired.
         */
        synchronized void setMaxSize(int newMaxSize) {
            maxSize = newMaxSize;
            evictExpired();
        }

        synchronized void setCleanupIntervalMs(long intervalMs) {
            cleanupIntervalMs = intervalMs;
        }
    }

    static class CacheEntry {
        final String ip;
        final long expiresAtMs;

        CacheEntry(String ip, long expiresAtMs) {
            this.ip = ip;
            this.expiresAtMs = expiresAtMs;
        }
    }
}

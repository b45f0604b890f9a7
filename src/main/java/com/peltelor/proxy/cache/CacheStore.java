package com.peltelor.proxy.cache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Cached resources in one directory: for each, &lt;key&gt;.data (the bytes) and &lt;key&gt;.meta (url,
 * type, length), the key made from the url and the task. Past the size limit, the entries used
 * longest ago are deleted.
 */
public class CacheStore {
    private static final String DATA = ".data";
    private static final String META = ".meta";

    private final File dir;
    private final Map<String, CacheEntry> entries = new HashMap<>();
    private long maxSize = Long.MAX_VALUE;

    public CacheStore(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create cache dir " + dir);
        }
        this.dir = dir;
    }

    public synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        trim();
    }

    /**
     * The entry of url and task, from memory or from disk; null when none is cached.
     */
    public synchronized CacheEntry get(String url, int task) {
        String key = key(url, task);
        CacheEntry entry = entries.get(key);
        if (entry == null) {
            entry = readMeta(key);
            if (entry == null) {
                return null;
            }
            entries.put(key, entry);
        }
        entry.file.setLastModified(System.currentTimeMillis());
        return entry;
    }

    /**
     * Adds the entry with an empty data file, replacing any of the same url and task.
     */
    public synchronized void put(CacheEntry entry) {
        String key = key(entry.url, entry.task);
        entry.file = new File(dir, key + DATA);
        entry.file.delete();
        try {
            entry.file.createNewFile();
            try (Writer writer = new FileWriter(new File(dir, key + META))) {
                writer.write(entry.url + "\n" + entry.contentType + "\n" + entry.contentLength + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        entries.put(key, entry);
        trim();
    }

    /**
     * Deletes the data files used longest ago, with their meta files, until the total fits the
     * limit.
     */
    public synchronized void trim() {
        File[] files = dir.listFiles((d, name) -> name.endsWith(DATA));
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            total -= f.length();
            String key = f.getName().substring(0, f.getName().length() - DATA.length());
            f.delete();
            new File(dir, key + META).delete();
            entries.remove(key);
        }
    }

    private CacheEntry readMeta(String key) {
        File meta = new File(dir, key + META);
        File data = new File(dir, key + DATA);
        if (!meta.isFile() || !data.isFile()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(meta))) {
            String url = reader.readLine();
            String contentType = reader.readLine();
            int contentLength = Integer.parseInt(reader.readLine());
            int task = Integer.parseInt(key.substring(key.lastIndexOf('_') + 1));
            CacheEntry entry = new CacheEntry(url, contentType, contentLength, task);
            entry.file = data;
            return entry;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String key(String url, int task) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)) + "_" + task;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

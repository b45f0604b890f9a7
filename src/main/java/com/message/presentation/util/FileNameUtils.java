package com.message.presentation.util;

import java.util.UUID;

/**
 * Unique names for temporary files and keys: a random UUID without dashes.
 */
public class FileNameUtils {

    public static String genRandomUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateUuid() { return genRandomUUID(); }

    public static String generateName() { return genRandomUUID(); }

    public static String generateKey() { return genRandomUUID(); }
}

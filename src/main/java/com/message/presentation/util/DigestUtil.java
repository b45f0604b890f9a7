/*
 * Computes the MD5 digest of a file by streaming it in 1 KB chunks and returns it as lowercase hex
 * text, or prints "error" and returns null if opening, reading or hashing fails.
 */
package com.message.presentation.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class DigestUtil {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    // Converts a byte array to a hexadecimal string.
    public static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            // Writes the high nibble and then the low nibble, so byte 0x3C becomes "3c"; the masks
            // keep negative bytes from sign-extending into an out-of-range index.
            sb.append(HEX_DIGITS[(buffer[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[buffer[i] & 0x0f]);
        }
        return sb.toString();
    }

    static public String fileDigest(String filename) {
        try {

            InputStream inputStream = new FileInputStream(filename);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead;

            // The loop ends when read returns -1 at end of file, and also on a 0-byte read.
            while ((numRead = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
            inputStream.close();
            return toHex(digest.digest());

        } catch (Exception e) {
            System.out.println("error");
        }
        return null;
    }
}

/*
 * Streams a file through an MD5 digest in 8 KB chunks and renders the 16-byte result as 32
 * upper-case hex characters.
 */
package com.syrizo.ess.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as upper-case hex strings, used to check the copied data files.
 */
public class MD5Util {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Reads the whole file. A missing or unreadable file throws IOException.
     */
    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapping the missing-algorithm case leaves callers with a single checked exception
            // type to handle.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            // Closing in finally releases the file even when a read throws part way through.
            in.close();
        }
        byte[] bytes = digest.digest();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first; masking with 0xf drops the sign
            // extension of negative bytes, so the byte -1 yields "FF".
            sb.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
        }
        return sb.toString();
    }
}

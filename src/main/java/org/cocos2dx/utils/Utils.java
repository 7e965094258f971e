/*
 * Small static helpers: an MD5 hex digest of a string, a repeating-key XOR over chars that undoes
 * itself, and whole-file UTF-8 write and read by path. readFile absorbs failures and returns an
 * empty string. writeToFile lets IOException reach the caller. Neither file method uses its
 * Context argument.
 */
package org.cocos2dx.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * 32 lowercase hex characters of the MD5 of the string's bytes.
     */
    public static String stringMD5(String input) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            for (byte b : md5.digest(input.getBytes())) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as ff
                // rather than a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * XORs each char with the key, repeated, so the same call encrypts and decrypts. An empty key
     * leaves the string as it is.
     */
    public static String encryString(String input, String key) {
        if (key == null || key.length() == 0) {
            return input;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Example: 'A' (0x41) XOR key char 'k' (0x6b) gives 0x2a, and XOR with 'k' again
            // restores 0x41. Result chars may be unprintable.
            chars[i] = (char) (chars[i] ^ key.charAt(i % key.length()));
        }
        return new String(chars);
    }

    public static void writeToFile(String content, Context context, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are created. A failed mkdirs is not checked and surfaces as a
        // FileNotFoundException from the stream.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Replaces any existing content of the file.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * The file's content, or "" when there is no such file or it can't be read.
     */
    public static String readFile(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the length on disk. The loop stops early if fewer bytes
                // arrive, and only the bytes actually read are decoded.
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(data, 0, read, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read error gives the same empty string as a missing file, so callers cannot tell
            // the two apart.
            return "";
        }
    }
}

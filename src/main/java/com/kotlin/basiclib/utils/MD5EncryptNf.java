/*
 * Hash helpers that produce the hexadecimal MD5 of a string, optionally with a salt appended, and
 * the colon-separated uppercase SHA-1 fingerprint of the app's first signing certificate. Both
 * encode overloads go through md5, which hashes the UTF-8 bytes of the text and renders the
 * 16-byte digest through hexString as 32 lowercase hex characters.
 */
package com.kotlin.basiclib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MD5EncryptNf {

    /**
     * MD5 加密
     *
     * @param password 密码
     * @return null:密码为空
     */
    public static String encode(String password) {
        // Only null returns null; an empty string still gets hashed.
        if (password == null) {
            return null;
        }

        return md5(password);
    }

    /**
     * MD5 加密
     *
     * @param password 密码
     * @param salt     Salt
     * @return null：密码、Salt为空
     */
    public static String encode(String password, String salt) {
        // Unlike the single-argument form, empty strings are also rejected, and the salt is
        // appended after the password.
        if (isEmpty(password) || isEmpty(salt)) {
            return null;
        }

        String passwordWithSalt = password + salt;

        return md5(passwordWithSalt);
    }

    private static boolean isEmpty(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        return false;
    }



    private static String md5(String text) {
        MessageDigest algorithm;
        try {
            algorithm = MessageDigest.getInstance("MD5");

            algorithm.update(text.getBytes(StandardCharsets.UTF_8));
            byte messageDigest[] = algorithm.digest();

            return hexString(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            // 系统不支持MD5算法
            throw new IllegalStateException("System doesn't support MD5 algorithm.");
        }
    }

    public static String hexString(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a signed byte such as -1 into 255. Values below 16 get a
            // leading zero so every byte takes two characters; for example, 10 becomes 0a.
            int value = bytes[i] & 0xff;

            if (value < 0x10) {
                hexString.append("0");
            }

            hexString.append(Integer.toHexString(value));
        }

        return hexString.toString();
    }

    /**
     * Hashes the first signature's bytes with SHA-1 and writes each byte as two uppercase hex
     * digits followed by a colon. The trailing colon is cut off, so the result looks like
     * "AB:0C:…". Returns null if the package or algorithm lookup fails.
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}

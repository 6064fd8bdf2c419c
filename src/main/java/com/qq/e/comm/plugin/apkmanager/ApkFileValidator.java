/*
 * Checks a downloaded file against its expected MD5 checksum, reading the file in 8 KB chunks.
 */
package com.qq.e.comm.plugin.apkmanager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ApkFileValidator {

    private static final ApkFileValidator INSTANCE = new ApkFileValidator();

    /**
     * The context is not used; every caller shares one instance.
     */
    static ApkFileValidator getInstance(Context context) {
        return INSTANCE;
    }

    // True when the file's MD5 is the checksum (hex).
    boolean validate(File file, String checksum) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            // BigInteger with signum 1 reads the 16 digest bytes as unsigned, and %032x keeps
            // leading zeros, so a digest starting with 0x0a gives "0a…". A read error, a missing
            // file or a null checksum gives false.
            return String.format("%032x", new BigInteger(1, md5.digest())).equalsIgnoreCase(checksum);
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}

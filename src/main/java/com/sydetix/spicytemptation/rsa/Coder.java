package com.sydetix.spicytemptation.rsa;

import android.util.Base64;

/**
 * Base64 编码/解码。Encoding writes no line breaks; decoding skips line breaks and other
 * whitespace.
 */
public class Coder {

    /**
     * BASE64 解码
     */
    public static byte[] decryptBASE64(String key) throws Exception {
        return Base64.decode(key, Base64.DEFAULT);
    }

    /**
     * BASE64 编码
     */
    public static String encryptBASE64(byte[] key) throws Exception {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}

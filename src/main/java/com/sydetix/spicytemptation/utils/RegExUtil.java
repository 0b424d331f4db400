/*
 * Checks a phone number string against one precompiled pattern: the first three characters must
 * form an allowed prefix, followed by exactly eight digits.
 */
package com.sydetix.spicytemptation.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegExUtil {
    /** 手机号：13x、14x、15x(除154)、17x、18x、19x 开头的 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,0-9])|(19[0-9]))\\d{8}$");

    /**
     * 判断手机号格式是否正确
     */
    public static boolean phoneIsTure(String phoneNumber) {
        // matches() requires the whole string to fit the pattern, and a null argument throws.
        return PHONE.matcher(phoneNumber).matches();
    }
}

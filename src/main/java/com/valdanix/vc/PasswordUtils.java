/*
 * Checks the password character rule.
 */
package com.valdanix.vc;

/**
 * 密码规则
 */
public class PasswordUtils {

    /**
     * 必须同时包含字母和数字
     */
    public static boolean isPassowrdLeagle(String password) {
        // matches must cover the whole string, hence the .* around each class. For example,
        // "abc123" passes, while "abcdef" and null fail.
        return password != null && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }
}

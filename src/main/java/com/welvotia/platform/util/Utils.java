/*
 * Checks user input against fixed patterns and builds random credentials. Each check answers false
 * for null instead of throwing, and a pattern tests only the shape of the text, so an id or phone
 * number of the right form passes with no further check.
 */
package com.welvotia.platform.util;

import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * 账号、密码、手机号、身份证号的输入校验，以及注册时自动生成的账号/密码。
 */
public class Utils {

    /** 登录用户名：5-20位字母、数字或 # */
    private static final Pattern USERNAME_LOGIN = Pattern.compile("^[A-Za-z0-9#]{5,20}$");
    /** 注册用户名：5-20位，字母与数字组合 */
    private static final Pattern USERNAME_REGISTER = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{5,20}$");
    /** 密码：6-20位字母或数字 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    /** 手机号：1开头的11位数字 */
    private static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    /** 身份证号：15位数字，或17位数字加一位数字/X */
    private static final Pattern ID_NUMBER = Pattern.compile("^([0-9]{15}|[0-9]{17}[0-9Xx])$");

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS = "0123456789";
    private static final int RANDOM_LENGTH = 8;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean usernameValidationForLogin(String userName) {
        return userName != null && USERNAME_LOGIN.matcher(userName).matches();
    }

    /**
     * Both lookaheads must hold: "abc12" passes, while "abcde" and "12345" fail for lacking a
     * digit or a letter.
     */
    public static boolean usernameValidationForRegister(String userName) {
        return userName != null && USERNAME_REGISTER.matcher(userName).matches();
    }

    public static boolean passwordValidation(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean phoneValidation(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean idNumberValidation(String idNumber) {
        return idNumber != null && ID_NUMBER.matcher(idNumber).matches();
    }

    /**
     * 8位小写字母与数字组合，首位为字母，既是合格的注册用户名也是合格的密码。
     */
    public static String getRandomUserNameOrPassword() {
        // One letter, then six characters from the 36 letters and digits (i = 1 to 6), then one
        // digit: 1 + 6 + 1 = 8 characters, always holding a letter and a digit, so the result
        // meets both the register-name pattern and the 6-20 password length.
        StringBuilder sb = new StringBuilder(RANDOM_LENGTH);
        sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        String all = LETTERS + DIGITS;
        for (int i = 1; i < RANDOM_LENGTH - 1; i++) {
            sb.append(all.charAt(RANDOM.nextInt(all.length())));
        }
        sb.append(DIGITS.charAt(RANDOM.nextInt(DIGITS.length())));
        return sb.toString();
    }
}

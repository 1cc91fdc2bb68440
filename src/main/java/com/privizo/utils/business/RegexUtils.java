/*
 * Input checks for passwords, done by regex, and for mobile numbers, done by UIUtils.isMobileNO.
 */
package com.privizo.utils.business;

import com.selritro.outer.other.UIUtils;

import java.util.regex.Pattern;

/**
 * 入力チェック用の正規表現。
 */
public class RegexUtils {

    /** パスワード: 英字と数字を両方含む 8～16 桁 */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,16}$");

    public static boolean passwordValid(String password) {
        // Null fails; "abcdefgh" fails for lack of a digit, while "abc12345" passes.
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** 携帯電話番号 */
    public static boolean checkNumber(String number) {
        return UIUtils.isMobileNO(number);
    }
}

package com.privizo.utils.base;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <dl>
 * 字符関係ユーティリティ。
 * </dl>
 *
 */
public class StringUtils {

    /** 空文字 */
    public static final String STR_BLANK = "";

    /** 改行( HTML 用) */
    public static final String STR_WRAP_HTML = "<BR>";

    /** 改行( System 用) */
    public static final String STR_WRAP_SYSTEM = "\n";

    /**
     * <dl>
     * 引数のインスタンス化を防ぐ。
     * </dl>
     */
    private StringUtils() {
    }

    /**
     * <dl>
     * null の場合は、空文字をセットする。
     * </dl>
     *
     * @param strSource
     *            スト リ ング
     * @return
     */
    public static String convNull(String strSource) {
        // Empty input also yields the blank string, because convNull(String, String) treats "" the
        // same as null.
        return convNull(strSource,STR_BLANK);
    }

    /**
     * <dl>
     * null の場合は、対象文字をセットする。
     * </dl>
     *
     * @param strSource
     *            スト リ ング
     * @param targetStr
     *            と の文字は空な場合、設定値
     * @return
     */
    public static String convNull(String strSource, String targetStr) {
        // Both null and "" count as empty, so an empty source is replaced by targetStr too. A
        // source of only spaces is returned unchanged.
        return isEmpty(strSource) ? targetStr : strSource;
    }

    /**
     * MD5暗号（16進文字列）。
     *
     * @param src
     *            対象文字列
     * @return 暗号文
     */
    private static String encodeMD5(String src) {
        return encodeMD5(src, null);
    }

    /**
     * MD5暗号（16進文字列）。
     *
     * @param src
     *            対象文字列
     * @param key
     *            キー
     * @return 暗号文
     */
    private static String encodeMD5(String src, String key) {

        // getBytes() uses the platform default charset, so the digest of non-ASCII text can differ
        // between machines.
        byte[] bySrc = (src != null) ? src.getBytes() : null;
        byte[] byKey = (key != null) ? key.getBytes() : null;

        return encodeMD5(bySrc, byKey);
    }

    /**
     * MD5暗号（16進文字列）。
     * @param src
     *              対象バイト配列
     * @param key
     *              キー配列
     * @return 暗号文
     */
    public static String encodeMD5(byte[] src, byte[] key) {

        String strResult = null;
        try {
            // 対象文字列から予定暗号を取得する。
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");

            // The key bytes are digested after the source, giving MD5(src + key). With both null,
            // the result is the digest of empty input.
            if (src != null) {
                md5Digest.update(src);
            }
            if (key != null && key.length > 0) {
                md5Digest.update(key);
            }

            // Any exception leaves strResult null, so callers must handle a null result, as
            // encodeMD5Ucase does.
            strResult = toHexString(md5Digest.digest());

        } catch (Exception e) {
        }

        return strResult;
    }

    /**
     * <dl>
     * MD5暗号を戻し、大文字で引数を変換する。
     * </dl>
     *
     * @param src
     * @return
     */
    public static String encodeMD5Ucase(String src) {
        String result = encodeMD5(src);

        if (result == null) {
            return null;
        } else {
            return result.toUpperCase();
        }
    }

    /**
     * 文字列をＭＳＧ書き式で加工する。
     *
     * @param msg
     *            フォーマット文字列
     * @param arg
     *            実際値
     * @return フォーマット後の文字列
     */
    public static String formatMessage(String msg, Object... arg) {

        String strResult = msg;
        for (Object obj : arg) {
            // Each argument fills the first remaining "%s", in order. quoteReplacement keeps "$"
            // and "\" literal. A null argument throws NullPointerException. An argument that
            // itself contains "%s" gets filled by the next argument.
            strResult = strResult.replaceFirst("\\%s", Matcher.quoteReplacement(obj.toString()));
        }

        return strResult;
    }

    /**
     * 数字に小数点２位にフォーマットする。
     *
     * @param source
     *            フォマット前数字
     * @return フォマット後文字列
     */
    public static String formatNumeric2(float source) {
        String strSourceValue = null;
        // "#0.00" always gives two decimals and at least one integer digit, e.g. 0.5f gives "0.50"
        // and 3.14159f gives "3.14".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        strSourceValue = decimalFormat.format(source);
        return strSourceValue;
    }

    /**
     * <dl>
     * 文字列から、行数を抽出する。
     * </dl>
     *
     * @param str
     * @return
     */
    public static int getStringLine(String str) {
        // split drops trailing empty strings, so "a\nb\n" counts 2 lines and "" counts 1. A null
        // input throws.
        String[] array = str.split("\r\n|\n");

        return array.length;
    }

    /**
     * 文字列が存在しないかを判別する
     *
     * @param str
     *            対象文字列
     * @return TRUE: 存在しない、FALSE: 存在する
     */
    public static boolean isEmpty(String str) {

        if (str == null || STR_BLANK.equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <dl>
     * 引数文字列は、数字を判定する。
     * </dl>
     *
     * @param strSource
     * @return
     */
    public static boolean isNumeric(String strSource) {
        boolean bResult = false;

        // "*" also matches the empty string, so "" counts as numeric. Only ASCII digits pass, so
        // signs and decimal points fail. A null input throws.
        Pattern checkPtn = Pattern.compile("[0-9]*");

        /* 文字列チェック */
        Matcher matcher = checkPtn.matcher(strSource);
        bResult = matcher.matches();

        return bResult;
    }

    /**
     * <dl>
     * 文字列中に <BR> 文字を、 \n 文字に変換する。
     * </dl>
     *
     * @param strSource
     * @return
     */
    public static String replaceToWrap(String strSource) {
        // The match is literal and case-sensitive, so "<br>" is left as is.
        String strResult = strSource.replace(STR_WRAP_HTML, STR_WRAP_SYSTEM);

        return strResult;
    }

    /**
     * <dl>
     * 文字列を、文字列配列に変換する。 分けの文字は <BR>(HTML用改行)
     * </dl>
     *
     * @param strSource
     * @return
     */
    public static String[] stringToArray(String strSource) {
        // split takes a regex, but "<BR>" has no special characters and matches literally.
        // Trailing empty parts are dropped.
        String[] arrResult = strSource.split(STR_WRAP_HTML);

        return arrResult;
    }

    private static String toHexString(int b) {
        String strResult;
        strResult = Integer.toHexString(b);
        // The input is 0..255, so the hex form has 1 or 2 digits. The pad makes 0x0A give "0a"
        // rather than "a".
        if (strResult.length() != 2) {
            strResult = "0" + strResult;
        }
        return strResult;
    }

    private static String toHexString(byte[] target) {
        StringBuilder sb = new StringBuilder();
        if (target == null || target.length == 0) {
            return sb.toString();
        }
        for (int i = 0; i < target.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255. For example, -1 becomes 255,
            // written "ff" instead of "ffffffff".
            sb.append(toHexString(target[i] & 0xFF));
        }
        return sb.toString();
    }
}

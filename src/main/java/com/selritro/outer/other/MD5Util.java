/*
 * Computes the MD5 digest of a byte array and writes it as 32 uppercase hexadecimal characters,
 * two per digest byte; it returns null if the digest cannot be produced.
 */
package com.selritro.outer.other;

import java.security.MessageDigest;

/**
* MD5校验类
*/
public class MD5Util {

    /**
     * 私有化默认构造函数
     */
    private MD5Util() {}
    
    /**
     * 生成md5摘要
     * @param source 源字符串字节数组
     * @return 生成的md5摘要
     */
    public static final String getMessageDigest(byte[] source) {
        // 用来将字节转换成16进制表示的字符举证
		char[] hexDigits = { '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        String s = null;
        try {
            // 生成实现指定摘要算法的MessageDigest()对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用源字符串byte[]更新摘要
            md.update(source);
            // 计算摘要
            byte[] tmp = md.digest();
            // 记录结果的字符数组（每转换一个byte要用两个字符，所以结果字节数加倍）
            char[] str = new char[tmp.length * 2];
            // 记录方式：将每个byte按十六进制的两个字符存储
            int k = 0;
            // 记录每字节转换成对应的字符
            byte byte0;
            for (int i = 0; i < tmp.length; i++) {
                byte0 = tmp[i];
                //取字节中高4位，作为数组的下标找到字符，并放入字符数组中，经过各个字节位运算，实现自字节的转换成十六进制字符存储
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                //取字节中低4位，作为数组的下标找到字符，并放入字符数组中，经过各个字节位运算，实现自字节的转换成十六进制字符存储
				str[k++] = hexDigits[byte0 & 0xf];
            }
            //将字符数组传入字符串构造方法，生成加密摘要结果
            s = new String(str);
        } catch (Exception e) {
              s = null;
        }
        //返回摘要计算结果
        return s;
    }
    
}

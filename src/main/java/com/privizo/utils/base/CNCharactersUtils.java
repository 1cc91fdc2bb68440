/*
 * Maps a string's first character to an uppercase initial, or '#' for empty input and characters
 * that are neither letters nor common Chinese.
 */
package com.privizo.utils.base;

import net.sourceforge.pinyin4j.PinyinHelper;

public class CNCharactersUtils {
	private final static char PINYIN_STR_SHART  = '#';
	/**
	 * 取拼音首字母，从#起到Z
	 * @param chines
	 * @return
	 */
	public static char convPinYinHeadChar(String chines){      
		char firstChar = PINYIN_STR_SHART;
        if (!StringUtils.isEmpty(chines)) {  
        	char conChar = chines.charAt(0);
        	// For a Chinese character, only the first pinyin reading pinyin4j returns is used, so
        	// a character with several readings gets its first listed one.
        	char pyChar = isCNCharacter(conChar) ? PinyinHelper.toHanyuPinyinStringArray(conChar)[0].charAt(0)
        			: chines.charAt(0);
            // Subtracting 32 uppercases an ASCII letter, e.g. 'b' (98) becomes 'B' (66).
            firstChar = (pyChar>='A'&&	pyChar<='Z')? pyChar:
            	(pyChar>='a'&&	pyChar<='z')? (char)(pyChar-32): PINYIN_STR_SHART;
        } 
        return firstChar;        
	}
	
	
    //判断是否为常用汉字
	private static boolean  isCNCharacter(char name) {
    	return  Character.toString(name).matches("[\\u4E00-\\u9FA5]+");
    }

    public static void main(String[] args) {
    	System.out.println(convPinYinHeadChar("索赔豆腐啊送饭哈欠饿啊送到附近"));
    }
}

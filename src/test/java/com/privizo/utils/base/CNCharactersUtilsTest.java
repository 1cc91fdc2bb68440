package com.privizo.utils.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The fodder lists are grouped under the initial this gives: pinyin initial for a Chinese name,
 * the letter itself (upper case) for a Latin one, '#' for anything else.
 */
public class CNCharactersUtilsTest {

    @Test
    public void chineseNameGivesItsPinyinInitial() {
        assertEquals('Y', CNCharactersUtils.convPinYinHeadChar("玉米青贮"));
        assertEquals('D', CNCharactersUtils.convPinYinHeadChar("豆粕"));
    }

    @Test
    public void latinNameGivesItsLetterInUpperCase() {
        assertEquals('T', CNCharactersUtils.convPinYinHeadChar("tmr"));
        assertEquals('Q', CNCharactersUtils.convPinYinHeadChar("Q料"));
    }

    @Test
    public void emptyOrOtherNameGivesHash() {
        assertEquals('#', CNCharactersUtils.convPinYinHeadChar(""));
        assertEquals('#', CNCharactersUtils.convPinYinHeadChar("3号料"));
    }
}

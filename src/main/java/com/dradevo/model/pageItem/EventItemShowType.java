/*
 * Picks which view setContainerContents in EventItem writes a row's value into.
 */
package com.dradevo.model.pageItem;

public enum EventItemShowType {

    RADIO,              //单选
    CHECKBOX,           //多选
    TEXT,
    CLEARTEXT,
    CLEAREDITTEXT,
    EDITTEXTWITHDANWEI,
    EDITTEXTWITHDANWEICHA,
    ;
}

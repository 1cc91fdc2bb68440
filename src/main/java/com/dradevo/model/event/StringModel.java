/*
 * Immutable key-and-text pair for the event bus. Both values are fixed at construction, and either
 * may be null, since nothing checks them.
 */
package com.dradevo.model.event;

/**
 * A key and a text posted on the event bus, e.g. ("command", "refreshList").
 */
public class StringModel {
    private String key;
    private String msg;

    public StringModel(String key, String msg) {
        this.key = key;
        this.msg = msg;
    }

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }
}

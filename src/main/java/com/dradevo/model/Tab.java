/*
 * Holds one tab's settings: a Class object, a title, an int icon value and a boolean message flag.
 * All four are set by the constructor and can be changed later through setters.
 */
package com.dradevo.model;

public class Tab {
    /**
     * A raw Class; nothing here checks what type it refers to.
     */
    private Class fragment;
    private String title;
    private int icon;

    private boolean message;

    public Tab( Class fragment, String title, int icon,boolean message){
        this.fragment = fragment;
        this.title = title;
        this.icon = icon;
        this.message = message;

    }

    public Class getFragment() {
        return fragment;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMessage() {
        return message;
    }

    public void setFragment(Class fragment) {
        this.fragment = fragment;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

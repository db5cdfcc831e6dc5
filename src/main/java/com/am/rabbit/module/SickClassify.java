/*
 * Sickness classes with display titles; the only constant, Blooth, has id 0 because getId returns
 * the ordinal.
 */
package com.am.rabbit.module;

public enum SickClassify {
    Blooth("普通");

    private String title;

    public String getTitle() {
        return title;
    }

    private SickClassify(String title) {
        this.title = title;
    }

    public int getId() {
        return this.ordinal();
    }
}

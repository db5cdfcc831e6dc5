/*
 * Setting kinds with display titles; the only constant, Guide, has id 0 because getId returns the
 * ordinal.
 */
package com.am.rabbit.module;

public enum SettingType {
    Guide("app操作指引");
    private String title;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return this.ordinal();
    }

    private SettingType(String title) {
        this.title = title;
    }
}

/*
 * Kinds of account name, each with a display title. The id is the ordinal, so Common is 0 and Qq
 * is 4; inserting or reordering constants shifts every later id.
 */
package com.am.rabbit.module;

public enum NameType {
    Common("普通"),Email("邮箱"),Telephone("手机"),Wechat("微信"),Qq("qq");
    private String title;

    public int getId() {
        return this.ordinal();
    }
    private NameType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Eight kinds with display titles, identified by ordinal: littleandhot is 0, rollsick 1, through
 * readyborn at 7. Inserting or reordering constants changes the id of every later one.
 */
package com.am.rabbit.module;

public enum SickfbType {
    littleandhot("仔兔防缺奶防冻死，母兔防乳房炎"),
    rollsick("母兔球虫病，仔兔黄尿病"),
    littleroll("仔兔球虫，腹泻"),
    weancup("断奶"),
    fungus("真菌"),
    killinsect("幼兔驱虫"),
    readyeat("后备种兔换料"),
    readyborn("后备种兔配种");

    private String title;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return this.ordinal();
    }

    private SickfbType(String title) {
        this.title = title;
    }
}

/*
 * Technology article record filled by Gson, each field matching a server JSON key. Only id, title,
 * content and source have setters; datetime and imgUrl are set only by parsing.
 */
package com.am.tutu.bean;

/**
 * 技术精选文章，字段名与服务器JSON的键相同
 */
public class NewSelectBean extends BaseBean {
    private int id;
    private String title;
    /**
     * HTML body that TechDetailActivity renders in its WebView.
     */
    private String content;
    private String source;
    private String datetime;
    private String imgUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}

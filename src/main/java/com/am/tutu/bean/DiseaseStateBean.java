/*
 * Carries an integer status and a text message. The field and its accessors are spelled messge, so
 * callers must use that name.
 */
package com.am.tutu.bean;

public class DiseaseStateBean extends BaseBean {
    private int status;
    private String messge;

    public String getMessge() {
        return messge;
    }

    public void setMessge(String messge) {
        this.messge = messge;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Bundles a rabbit's details: a status, a message, one StateBean, a list of RabbitKitten entries
 * and a two-dimensional string table. Every object field is null until set and is returned by
 * reference.
 */
package com.am.tutu.bean;

import java.util.ArrayList;

public class RabbitDetailBean extends BaseBean {
    private String message;
    private StateBean stateBean;
    private ArrayList<RabbitKitten> kittenList;
    /**
     * A String[][] is an array of separate arrays, so rows may differ in length, and any row may
     * be null.
     */
    private String[][] rabbitSickList;
    private int status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public StateBean getStateBean() {
        return stateBean;
    }

    public void setStateBean(StateBean stateBean) {
        this.stateBean = stateBean;
    }

    public ArrayList<RabbitKitten> getKittenList() {
        return kittenList;
    }

    public void setKittenList(ArrayList<RabbitKitten> kittenList) {
        this.kittenList = kittenList;
    }

    /**
     * The stored array itself is returned, so changes made by a caller also change this bean.
     */
    public String[][] getRabbitSickList() {
        return rabbitSickList;
    }

    public void setRabbitSickList(String[][] rabbitSickList) {
        this.rabbitSickList = rabbitSickList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Holds a status code, a message, a cellphone value, and a farm name and account. Each has a plain
 * getter and setter with no checks.
 */
package com.am.tutu.bean;

public class PhoneBean extends BaseBean {
    private int status;
    private String message;
    /**
     * The cellphone is a boxed Double, so it can be null, and digits are stored as a
     * floating-point number. Leading zeros are lost (0123 becomes 123.0), and digits beyond about
     * 15 significant places may not be kept exactly.
     */
    private Double cellphone;
    private String farm;
    private String farmAccount;


    public Double getCellphone() {
        return cellphone;
    }

    public void setCellphone(Double cellphone) {
        this.cellphone = cellphone;
    }

    public String getFarm() {
        return farm;
    }

    public void setFarm(String farm) {
        this.farm = farm;
    }

    public String getFarmAccount() {
        return farmAccount;
    }

    public void setFarmAccount(String farmAccount) {
        this.farmAccount = farmAccount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

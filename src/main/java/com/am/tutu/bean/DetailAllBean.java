/*
 * Holds one dated entry with three money amounts, all kept as strings, so no arithmetic or format
 * check is done here. The fields are package-private and are also reachable through the getters
 * and setters.
 */
package com.am.tutu.bean;

public class DetailAllBean extends BaseBean {
    String date;
    String comeMoney;
    String outMoney;
    String coMoney;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComeMoney() {
        return comeMoney;
    }

    public void setComeMoney(String comeMoney) {
        this.comeMoney = comeMoney;
    }

    public String getOutMoney() {
        return outMoney;
    }

    public void setOutMoney(String outMoney) {
        this.outMoney = outMoney;
    }

    public String getCoMoney() {
        return coMoney;
    }

    public void setCoMoney(String coMoney) {
        this.coMoney = coMoney;
    }
}

/*
 * Plain holder for one income or expense record. Gson fills it by matching field names to the
 * server's JSON keys. All values are kept as strings, including amounts and prices.
 */
package com.am.tutu.bean;

/**
 * 收支明细，字段名与服务器JSON的键相同
 */
public class DetailBean extends BaseBean {
    private String id;
    /**
     * COListAdapter treats "0" as income and any other value as expense.
     */
    private String type;
    /**
     * COListAdapter passes this through DateUtil.extractDate for the date column.
     */
    private String addTime;
    private String addType;
    private String amount;
    private String standard;
    private String price;
    /**
     * Shown in the list after a + or - sign chosen from type.
     */
    private String money;
    private String business;
    private String businessPhone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddType() {
        return addType;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }
}

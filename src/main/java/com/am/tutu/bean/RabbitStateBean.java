/*
 * Describes one rabbit by its ear number, its id and several integer values. SearchAdapater shows
 * earNum as each row's text and uses id as the row's item id.
 */
package com.am.tutu.bean;

public class RabbitStateBean extends BaseBean {
    private String earNum;
    /**
     * Two records with the same id give equal row ids in SearchAdapater.
     */
    private int id;
    private int breedingNum;
    /**
     * The state is a bare int code, and any value is accepted.
     */
    private int rabbitState;
    private int kittenNum;
    private int exceptedNum;

    public int getRabbitState() {
        return rabbitState;
    }

    public void setRabbitState(int rabbitState) {
        this.rabbitState = rabbitState;
    }

    public int getBreedingNum() {
        return breedingNum;
    }

    public void setBreedingNum(int breedingNum) {
        this.breedingNum = breedingNum;
    }

    public String getEarNum() {
        return earNum;
    }

    public void setEarNum(String earNum) {
        this.earNum = earNum;
    }

    /**
     * The accessors keep the spelling exceptedNum, so callers must use that name.
     */
    public int getExceptedNum() {
        return exceptedNum;
    }

    public void setExceptedNum(int exceptedNum) {
        this.exceptedNum = exceptedNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKittenNum() {
        return kittenNum;
    }

    public void setKittenNum(int kittenNum) {
        this.kittenNum = kittenNum;
    }
}

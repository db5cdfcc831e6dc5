/*
 * Holds one farm record: its name, address, phone, admin user and status, plus many integer
 * counts. Each value has a plain getter and setter with no checks. Counts start at 0 and text
 * fields at null until set, so an unset count cannot be told apart from a real zero.
 */
package com.am.tutu.bean;

public class DaysInfoBean extends BaseBean {
    /**
     * Every count is a plain int, and no sign or range check is made. Any int the caller sets,
     * including a negative one, is stored as is.
     */
    private int ablactationNumber;
    /**
     * Text fields are null until a setter stores a value.
     */
    private String address;
    private String adminUser;
    private int beamNumber;
    private int buildingNumber;
    private int eightNumber;
    private int eightyNumber;
    private int expectedDateNumber;
    private int fetusNumber;
    private int fiftyNumber;
    private int fiveNumber;
    private int floorNumber;
    private int fortyNumber;
    private int houseNumber;
    private int hundredNumber;
    /**
     * Record identifier; it is 0 until set.
     */
    private int id;
    private String name;
    private int oneNumber;
    private String phone;
    private int realTimeNumber;
    private int rebreedingNumber;
    private int refuelingNumber;
    private int sevenOestrusNumber;
    private int sixtyFiveNumber;
    private int sixtyNumber;
    /**
     * Status is a bare int code, and any value is accepted.
     */
    private int status;
    private int supplementNumber;
    private int tenNumber;
    private int thirtyFiveNumber;
    private int thirtyFiveOestrusNumber;
    private int thirtyNumber;
    private int twelveOestrusNumber;
    private int twentyFiveNumber;
    private int twentyNumber;
    private int twoNumber;
    private int vaccinatioNumber;
    /**
     * Weight is a whole int, so any fractional part must be dropped by the caller before setting
     * it.
     */
    private int weight;



    /**
     * The oestrus counts follow the same pattern as the other counts: the setter stores the value
     * and the getter returns it unchanged.
     */
    public int getSevenOestrusNumber() {
        return sevenOestrusNumber;
    }

    public void setSevenOestrusNumber(int sevenOestrusNumber) {
        this.sevenOestrusNumber = sevenOestrusNumber;
    }

    public int getTwelveOestrusNumber() {
        return twelveOestrusNumber;
    }

    public void setTwelveOestrusNumber(int twelveOestrusNumber) {
        this.twelveOestrusNumber = twelveOestrusNumber;
    }

    public int getThirtyFiveOestrusNumber() {
        return thirtyFiveOestrusNumber;
    }

    public void setThirtyFiveOestrusNumber(int thirtyFiveOestrusNumber) {
        this.thirtyFiveOestrusNumber = thirtyFiveOestrusNumber;
    }

    public int getTwoNumber() {
        return twoNumber;
    }

    public void setTwoNumber(int twoNumber) {
        this.twoNumber = twoNumber;
    }

    /**
     * The real-time count is just another stored int; nothing here derives it from the other
     * fields.
     */
    public int getRealTimeNumber() {
        return realTimeNumber;
    }

    public void setRealTimeNumber(int realTimeNumber) {
        this.realTimeNumber = realTimeNumber;
    }

    public int getSixtyFiveNumber() {
        return sixtyFiveNumber;
    }

    public void setSixtyFiveNumber(int sixtyFiveNumber) {
        this.sixtyFiveNumber = sixtyFiveNumber;
    }

    public int getSupplementNumber() {
        return supplementNumber;
    }

    public void setSupplementNumber(int supplementNumber) {
        this.supplementNumber = supplementNumber;
    }

    public int getOneNumber() {
        return oneNumber;
    }

    public void setOneNumber(int oneNumber) {
        this.oneNumber = oneNumber;
    }

    public int getEightNumber() {
        return eightNumber;
    }

    public void setEightNumber(int eightNumber) {
        this.eightNumber = eightNumber;
    }

    public int getTwentyFiveNumber() {
        return twentyFiveNumber;
    }

    public void setTwentyFiveNumber(int twentyFiveNumber) {
        this.twentyFiveNumber = twentyFiveNumber;
    }

    public int getThirtyFiveNumber() {
        return thirtyFiveNumber;
    }

    public void setThirtyFiveNumber(int thirtyFiveNumber) {
        this.thirtyFiveNumber = thirtyFiveNumber;
    }

    public int getFiftyNumber() {
        return fiftyNumber;
    }

    public void setFiftyNumber(int fiftyNumber) {
        this.fiftyNumber = fiftyNumber;
    }

    public int getSixtyNumber() {
        return sixtyNumber;
    }

    public void setSixtyNumber(int sixtyNumber) {
        this.sixtyNumber = sixtyNumber;
    }

    public int getAblactationNumber() {
        return ablactationNumber;
    }

    public void setAblactationNumber(int ablactationNumber) {
        this.ablactationNumber = ablactationNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdminUser() {
        return adminUser;
    }

    public void setAdminUser(String adminUser) {
        this.adminUser = adminUser;
    }

    public int getBeamNumber() {
        return beamNumber;
    }

    public void setBeamNumber(int beamNumber) {
        this.beamNumber = beamNumber;
    }

    public int getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(int buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public int getEightyNumber() {
        return eightyNumber;
    }

    public void setEightyNumber(int eightyNumber) {
        this.eightyNumber = eightyNumber;
    }

    public int getExpectedDateNumber() {
        return expectedDateNumber;
    }

    public void setExpectedDateNumber(int expectedDateNumber) {
        this.expectedDateNumber = expectedDateNumber;
    }

    public int getFetusNumber() {
        return fetusNumber;
    }

    public void setFetusNumber(int fetusNumber) {
        this.fetusNumber = fetusNumber;
    }

    public int getFiveNumber() {
        return fiveNumber;
    }

    public void setFiveNumber(int fiveNumber) {
        this.fiveNumber = fiveNumber;
    }

    public int getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(int floorNumber) {
        this.floorNumber = floorNumber;
    }

    public int getFortyNumber() {
        return fortyNumber;
    }

    public void setFortyNumber(int fortyNumber) {
        this.fortyNumber = fortyNumber;
    }

    public int getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(int houseNumber) {
        this.houseNumber = houseNumber;
    }

    public int getHundredNumber() {
        return hundredNumber;
    }

    public void setHundredNumber(int hundredNumber) {
        this.hundredNumber = hundredNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The phone is kept as a String, so leading zeros and symbols such as "+" are preserved. For
     * example, "0123" stays "0123".
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getRebreedingNumber() {
        return rebreedingNumber;
    }

    public void setRebreedingNumber(int rebreedingNumber) {
        this.rebreedingNumber = rebreedingNumber;
    }

    public int getRefuelingNumber() {
        return refuelingNumber;
    }

    public void setRefuelingNumber(int refuelingNumber) {
        this.refuelingNumber = refuelingNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTenNumber() {
        return tenNumber;
    }

    public void setTenNumber(int tenNumber) {
        this.tenNumber = tenNumber;
    }

    public int getThirtyNumber() {
        return thirtyNumber;
    }

    public void setThirtyNumber(int thirtyNumber) {
        this.thirtyNumber = thirtyNumber;
    }

    public int getTwentyNumber() {
        return twentyNumber;
    }

    public void setTwentyNumber(int twentyNumber) {
        this.twentyNumber = twentyNumber;
    }

    /**
     * The accessors keep the field's spelling, so any code that reads this property by name must
     * use vaccinatioNumber.
     */
    public int getVaccinatioNumber() {
        return vaccinatioNumber;
    }

    public void setVaccinatioNumber(int vaccinatioNumber) {
        this.vaccinatioNumber = vaccinatioNumber;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * No checks are made, so a weight of 0 or a negative value is stored as given.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }


}

/*
 * JPA entity mapped to table "farm", holding one farm's contact details, its building and floor
 * counts and a set of day-count thresholds. Lombok @Data generates the getters, setters, equals,
 * hashCode and toString. A new instance starts with status 1 and the threshold defaults shown
 * below, and keeps them until a setter or a load from the database replaces them.
 */
package com.am.rabbit.pojo;

import com.am.base.Idable;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 兔场pojo
 * @ClassName Farm
 */
@Data
@Entity
@Table(name = "farm")
public class Farm implements Idable {
    /**
     * The database identity column assigns the key on insert. Because the field is a primitive
     * int, an unsaved instance holds 0 rather than null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    /**
     * 兔场名称
     */
    private String name = "";
    /**
     * 兔场地址
     */
    private String address = "";
    /**
     * 兔场电话
     */
    private String phone = "";
    /**
     * 兔场负责人
     */
    private String adminUser = "";

    /**
     * 兔场状态
     * */
    private int status = 1;
    /**
     * 楼房数量
     * */
    private int buildingNumber;

    /**
     * 楼层数量
     * */
    private int floorNumber;

    /**
     * Has no default, so it starts at 0 like the building and floor counts. The thresholds below
     * each start at a preset value instead.
     */
    private int houseNumber;
    /**
     * 胎毛阈值
     * */
    private int fetusNumber = 10;

    /**
     * 补毛阈值
     * */
    private int supplementNumber = 20;

    /**
     * 预产期阈值
     * */
    private int expectedDateNumber = 28;

    /**
     * 实时预产阈值
     * */
    private int realTimeNumber = 30;

    /**
     * 7日发情阈值
     * */
    private int sevenOestrusNumber = 7;

    /**
     * 12日发情阈值
     * */
    private int twelveOestrusNumber = 12;

    /**
     * 35日发情阈值
     * */
    private int thirtyFiveOestrusNumber = 35;

    /**
     * 2天阈值
     * */
    private int twoNumber = 2;

    /**
     * 8天阈值
     * */
    private int eightNumber = 8;

    /**
     * 20天阈值
     * */
    private int twentyNumber = 20;

    /**
     * 25天阈值
     * */
    private int twentyFiveNumber = 25;

    /**
     * 断奶阈值
     * */
    private int ablactationNumber = 30;

    /**
     * 40天阈值
     * */
    private int fortyNumber = 40;

    /**
     * 50天阈值
     * */
    private int fiftyNumber = 50;

    /**
     * 60天阈值
     * */
    private int sixtyNumber = 60;

    /**
     * 65天阈值
     * */
    private int sixtyFiveNumber = 65;

    /**
     * 80天阈值
     * */
    private int eightyNumber = 80;

    /**
     * 注册时间
     * */
    private Date registerTime;

    /**
     * 体重
     * */
    private float weight;
    /**
     * JPA leaves this column out of insert and update statements, so its value only comes from the
     * database when the row is read back. Setting it in Java never changes the stored row.
     */
    @Column(insertable = false, updatable = false)
    private Date ts;

}

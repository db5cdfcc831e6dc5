/*
 * JPA entity for table "prevent": one immunization event with month, day, name, solution, remark
 * and a state defaulting to 1. Unlike Farm and FeedBack it does not implement Idable.
 */
package com.am.rabbit.pojo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 免疫事件list
 * @ClassName Prevent
 */
@Data
@Entity
@Table(name = "prevent")
public class Prevent {
    /**
     * The Javadoc between the annotations and the field still documents id, which the identity
     * column assigns on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    /***
     * 主键id
     * **/
    private int id;
    /**
     * Month and day are stored as strings, so nothing here checks them or orders them as numbers.
     */
    private String month;
    private String day;
    private String name;
    /**
     * 解决办法
     * **/
    private String solution;
    /**
     * 备注信息
     * **/
    private String remark;
    /**
     * 状态
     * **/
    private int state = 1;
}

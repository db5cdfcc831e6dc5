/*
 * Maps one row of the rabbit table through JPA, with Lombok generating accessors and equality; the
 * database fills both id and ts.
 */
package com.am.rabbit.pojo;

import com.am.rabbit.module.RabbitState;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.ToString;

/**
 * 兔子
 */
@Entity
@Table(name = "rabbit")
@Data
@ToString
public class Rabbit {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private int farmId;//农场ID
    private String earNumber;//耳号
    /**
     * Stored as the constant's ordinal, so reordering RabbitState constants changes what saved
     * rows mean.
     */
    @Enumerated(EnumType.ORDINAL)
    private RabbitState rabbitState;//小兔状态
    private String cage;//笼子号
    private Date orderDate;//仔兔订购时间
    private float weight;//仔兔重量
    /**
     * JPA never writes this column on insert or update; its value only arrives from the database
     * on read.
     */
    @Column(insertable = false,updatable = false)
    private Date ts;
}

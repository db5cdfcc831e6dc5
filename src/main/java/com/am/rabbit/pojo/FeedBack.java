/*
 * JPA entity for table "feed_back": one feeding record with a title, a feeding time, a description
 * and a weight. Lombok supplies its accessors.
 */
package com.am.rabbit.pojo;

import com.am.base.Idable;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 喂养数据反馈
 * @ClassName FeedBack
 */

@Data
@Entity
@Table(name = "feed_back")
public class FeedBack implements Idable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    /**
     * A plain int column with no mapped relation, so it holds 0 when unset.
     */
    private int farmId;
    /**
     * 标题名称
     */
    private String titleName;
    /**
     * 喂养时间
     */
    private Date feedTimer;
    /**
     * 描述
     */
    private String contentText;
    /**
     * 体重
     * */
    private float weight;
}

/*
 * Records one sickness report for a farm as a sick_message row, made of free-text fields plus a
 * weight; Lombok supplies accessors.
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
import lombok.ToString;

@Entity
@Table(name = "sick_message")
@Data
@ToString
public class SickMessage implements Idable {
    /**
     * The database assigns this on insert; until then the primitive field holds 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String sickfbType;//兔子发病类型
    private String sickType;//兔子病症
    private String bedView;//窝内看法
    private String clearView;//清理意见
    private String saveOnlyidea;//处理意见
    private String remark;//备注
    private String normalSave;//自定义的警报
    private float weight;
    private int farmId;
    /**
     * JPA never writes this column on insert or update; its value only comes back from the
     * database.
     */
    @Column(insertable = false,updatable = false)
    private Date ts;
}

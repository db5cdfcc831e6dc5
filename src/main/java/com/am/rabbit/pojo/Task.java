/*
 * Maps a farm task row through JPA, holding when it arose, its deadline, completion time and
 * state, and a link to a parent task through fatherId; Lombok supplies accessors.
 */
package com.am.rabbit.pojo;

import com.am.base.Idable;
import com.am.rabbit.module.TaskType;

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
 * 任务
 */
@Entity
@Table(name = "task")
@Data
@ToString
public class Task implements Idable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private Date establishTime;    //产生时间/上次执行时间
    private int farmId;  //农场id
    private Date executeTime;      //截至时间
    /**
     * Stored by constant name, so renaming a TaskType constant stops saved rows from matching.
     */
    @Enumerated(EnumType.STRING)
    private TaskType taskType;     //任务类型
    private int fatherId;          //父id
    @Enumerated(EnumType.ORDINAL)
    private TaskState taskState = TaskState.未完成;
    private Date finishTime;              //完成时间
    private int taskDetail;       //任务详情
    private String solution;      //解决方案
    private String remarks;       //备注
    private Date breedingTime;    //产仔时间
    /**
     * JPA never writes this column; its value only comes from the database on read.
     */
    @Column(insertable = false,updatable = false)
    private Date ts;
}

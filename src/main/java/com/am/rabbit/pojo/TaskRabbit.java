/*
 * JPA entity for the taskrabbit table, with Lombok generating accessors, equals, hashCode and
 * toString. The database assigns id on insert, and taskType is stored as the enum constant's name,
 * not its ordinal.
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

@Entity
@Table(name = "taskrabbit")
@Data
public class TaskRabbit implements Idable {

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    private int id;

    private int taskId;

    @Enumerated(EnumType.STRING)
    private TaskType taskType;

    private Date finishTime;

    private int rabbitId;

    private int finishResult;

    private int prepareNumber;

    private String prepareString;

    /**
     * JPA leaves ts out of inserts and updates, so it only ever holds what is read back from the
     * column.
     */
    @Column(insertable = false, updatable = false)
    private Date ts;
}

/*
 * JPA entity for the changes table, with Lombok-generated accessors; the database assigns id on
 * insert.
 */
package com.am.tutu.action.pojo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "changes")
@Data
public class Change {

    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Id
    private int id;

    private String name;

    private int did;

    private String type;

    /**
     * Inserts and updates never write ts; its value only comes from the column when loaded.
     */
    @Column(insertable = false, updatable = false)
    private Date ts;

}

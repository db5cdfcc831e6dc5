/*
 * Maps a named setting_config row holding an optional image link and a SettingType through JPA,
 * with Lombok accessors.
 */
package com.am.rabbit.pojo;

import com.am.rabbit.module.SettingType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.ToString;

@Entity
@Table(name = "setting_config")
@Data
@ToString
public class SettingConfig {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String name;
    private String imgUrl;
    /**
     * Stored by constant name, so renaming a SettingType constant stops saved rows from matching
     * it.
     */
    @Enumerated(EnumType.STRING)
    private SettingType settingType;

    /**
     * 是否有图片
     *
     * @return boolean
     */
    public boolean isHasImg(){
        // True only when imgUrl is non-null and non-empty; a string of spaces still counts as
        // having an image.
        return imgUrl != null && imgUrl.length() > 0;
    }
}

/*
 * Binds the generic base DAO to SettingConfig; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.SettingConfig;

public class SettingConfigDao extends BaseJpaDao<SettingConfig> {
}

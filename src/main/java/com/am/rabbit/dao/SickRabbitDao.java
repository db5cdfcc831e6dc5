/*
 * Binds the generic base DAO to SickRabbit; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.SickRabbit;

public class SickRabbitDao extends BaseJpaDao<SickRabbit> {
}

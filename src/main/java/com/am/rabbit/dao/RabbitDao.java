/*
 * Binds the generic base DAO to Rabbit; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.Rabbit;

public class RabbitDao extends BaseJpaDao<Rabbit> {
}

/*
 * Binds the generic base DAO to SickMessage; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.SickMessage;

public class SickMessageDao extends BaseJpaDao<SickMessage> {
}

/*
 * Binds the generic base DAO to Operator; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.Operator;

public class OperatorDao extends BaseJpaDao<Operator> {
}

/*
 * Binds the generic base DAO to FarmAccount; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.FarmAccount;

public class FarmAccountDao extends BaseJpaDao<FarmAccount> {
}

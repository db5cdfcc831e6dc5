/*
 * Binds the generic base DAO to Farm; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.Farm;

public class FarmDao extends BaseJpaDao<Farm> {
}

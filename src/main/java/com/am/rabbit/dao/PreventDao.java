/*
 * Binds the generic base DAO to Prevent; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.Prevent;

public class PreventDao extends BaseJpaDao<Prevent> {
}

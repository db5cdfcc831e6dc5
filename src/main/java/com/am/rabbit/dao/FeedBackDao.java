/*
 * Binds the generic base DAO to FeedBack; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.FeedBack;

public class FeedBackDao extends BaseJpaDao<FeedBack> {
}

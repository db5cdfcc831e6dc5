/*
 * Binds the generic base DAO to News; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.News;

public class NewsDao extends BaseJpaDao<News> {
}

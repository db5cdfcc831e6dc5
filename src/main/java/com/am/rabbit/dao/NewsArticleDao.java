/*
 * Binds the generic base DAO to NewsArticle; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.NewsArticle;

public class NewsArticleDao extends BaseJpaDao<NewsArticle> {
}

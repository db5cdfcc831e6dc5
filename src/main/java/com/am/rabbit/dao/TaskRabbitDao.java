package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.TaskRabbit;

/**
 * DAO for TaskRabbit; all data access comes from BaseJpaDao.
 */
public class TaskRabbitDao extends BaseJpaDao<TaskRabbit> {
}

/*
 * Binds the generic base DAO to PayIncome; adds nothing, so every operation is inherited from
 * BaseJpaDao.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.PayIncome;

public class PayIncomeDao extends BaseJpaDao<PayIncome> {
}

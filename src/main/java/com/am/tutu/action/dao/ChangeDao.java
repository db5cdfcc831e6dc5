/*
 * Data-access object for Change entities whose operations all come from BaseJpaDao typed to
 * Change.
 */
package com.am.tutu.action.dao;

import com.am.base.BaseJpaDao;
import com.am.tutu.action.pojo.Change;

public class ChangeDao extends BaseJpaDao<Change> {

}

/*
 * Base for farm-scoped rabbit actions: the final execute delegates to subclasses' execute_, and
 * getFarmId reads the current farm id from HttpPostBase.getId().
 */
package com.am.action;

import com.am.base.BasePublicProfileAction;
import com.am.tutu.http.HttpPostBase;

public abstract class RabbitApiBaseAction extends BasePublicProfileAction {
	/**
	 * 获取当前牧场的 farmId
	 */
	protected int getFarmId() {
		return HttpPostBase.getId();
	}

	@Override
	public final String execute() throws Exception {
		return execute_();
	}

	abstract protected String execute_() throws Exception;
}

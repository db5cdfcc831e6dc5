/*
 * Loads the current farm's rabbits through RabbitDao into rabbitList, matching on farmId only,
 * with no paging or state filter.
 */
package com.am.action.rabbits;

import com.am.action.RabbitApiBaseAction;
import com.am.rabbit.dao.RabbitDao;
import com.am.rabbit.pojo.Rabbit;

import java.util.List;

public class RabbitAction extends RabbitApiBaseAction {

	private List<Rabbit> rabbitList;

	public List<Rabbit> getRabbitList() {
		return rabbitList;
	}

	public void setRabbitList(List<Rabbit> rabbitList) {
		this.rabbitList = rabbitList;
	}

	@Override
	public String execute_() throws Exception {
		RabbitDao rabbitDao = new RabbitDao();
		rabbitList = rabbitDao.select("farmId=:farmId", "farmId", getFarmId());
		// The result name is "json" when getType() equals "json" in any letter case, otherwise
		// "success".
		return "json".equalsIgnoreCase(getType()) ? "json" : "success";
	}

}

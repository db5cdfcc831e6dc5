/*
 * Builds one page of up to 100 rows for rabbits of the current farm whose state is one of
 * RabbitState.空怀期 or RabbitState.哺乳期, optionally narrowed by an ear-number keyword. A native query
 * joins each rabbit with per-rabbit counts and sums taken from taskrabbit. The raw rows are copied
 * into RabbitDetail objects and then reordered by state. Status becomes 200 only when a farm id is
 * present; otherwise only a message is set.
 */
package com.am.action.rabbits;

import com.am.action.RabbitApiBaseAction;
import com.am.rabbit.dao.RabbitDao;
import com.am.rabbit.module.RabbitState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.Data;

public class RabbitCountAction extends RabbitApiBaseAction {

	/**
	 * One output row: all six values are stored as strings built with toString() from the matching
	 * query column.
	 */
	@Data
	public class RabbitDetail {
		private String id;
		private String earNum;
		private String breedingNum;
		private String exceptedNum;
		private String kittenNum;
		private String rabbitState;
	}

	private String keyword;
	List<RabbitDetail> rabbitDetailList;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public List<RabbitDetail> getRabbitDetailList() {
		return rabbitDetailList;
	}

	public void setRabbitDetailList(List<RabbitDetail> rabbitDetailList) {
		this.rabbitDetailList = rabbitDetailList;
	}

	/**
	 * Raw query result: each element is read as an Object[] of six columns in select order.
	 */
	private List rabbitList;

	public List getRabbitList() {
		return rabbitList;
	}

	public void setRabbitList(List rabbitList) {
		this.rabbitList = rabbitList;
	}

	@Override
	public int getStatus() {
		return super.getStatus();
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

	@Override
	protected String execute_() throws Exception {

		RabbitDao rabbitDao = new RabbitDao();
		// The loop below casts each result row to Object[], which this untyped mode supplies.
		rabbitDao.setTyped(false);
		// Fills the limit :start,:pageSize clause; for example, with a start of 200 the query
		// returns rows 201 to 300 in earNumber order.
		setPageSize(100);
		// A farm id of zero or less skips the query, leaves rabbitDetailList unchanged, and sets
		// only the "please log in again" message.
		if (getFarmId() > 0) {
			// A null or empty keyword takes the second query, which has no LIKE clause; otherwise
			// earNumber must contain the keyword anywhere.
			if (keyword != null && !"".equals(keyword)) {
				// Columns: id, ear number, count of Breeding tasks, count of RealTime tasks,
				// summed prepareNumber of RealTime tasks, and state; ifnull turns a rabbit with no
				// matching tasks into 0 rather than null.
				rabbitList = rabbitDao.selectNative(
						"select \n"
								+ "      t1.rid,     \n"
								+ "      t1.earnumber,      \n"
								+ "      ifnull(t2.breNum,0) as bre,\n"
								+ "      ifnull(t3.exceptddate,0) as exc,\n"
								+ "\t\tifnull(t4.prepareNum,0)  as pre,      t1.rabbitState\n"
								+ "    from\n"
								+ "\t(select id as rid,earNumber as earNumber,rabbitState as rabbitState from rabbit where farmId=:farmId and (rabbitState=:rabbitState1 or rabbitState=:rabbitState2) and earNumber like concat('%',:keyword,'%')) as t1\n"
								+ "\tleft outer join\n"
								+ "\t(select count(*) as breNum,rabbitId from taskrabbit where taskType='Breeding' group  by  rabbitId) as t2 on  t1.rid=t2.rabbitId\n"
								+ "\tleft outer join \n"
								+ "\t(select count(*) as exceptddate,rabbitId from taskrabbit where taskType='RealTime' group by rabbitId) as t3 on\tt1.rid=t3.rabbitId \n"
								+ "\tleft outer join \n"
								+ "\t(select sum(prepareNumber) as prepareNum,rabbitId from taskrabbit where taskType='RealTime' group by rabbitId ) as t4  on  t1.rid=t4.rabbitId  order  by  t1.earNumber  limit :start,:pageSize",
						"farmId", getFarmId(), "keyword", keyword,
						"rabbitState1", RabbitState.空怀期.getId(),
						"rabbitState2", RabbitState.哺乳期.getId(), "start",
						getStart(), "pageSize", getPageSize());
			} else {
				rabbitList = rabbitDao.selectNative(
						"select \n"
								+ "      t1.rid,     \n"
								+ "      t1.earnumber,      \n"
								+ "      ifnull(t2.breNum,0) as bre,\n"
								+ "      ifnull(t3.exceptddate,0) as exc,\n"
								+ "\t\tifnull(t4.prepareNum,0)  as pre,   t1.rabbitState\n"
								+ "    from\n"
								+ "\t(select id as rid,earNumber as earNumber,rabbitState as rabbitState from rabbit where farmId=:farmId and (rabbitState=:rabbitState1 or rabbitState=:rabbitState2)) as t1\n"
								+ "\tleft outer join\n"
								+ "\t(select count(*) as breNum,rabbitId from taskrabbit where taskType='Breeding' group  by  rabbitId) as t2 on  t1.rid=t2.rabbitId\n"
								+ "\tleft outer join \n"
								+ "\t(select count(*) as exceptddate,rabbitId from taskrabbit where taskType='RealTime' group by rabbitId) as t3 on\tt1.rid=t3.rabbitId \n"
								+ "\tleft outer join \n"
								+ "\t(select sum(prepareNumber) as prepareNum,rabbitId from taskrabbit where taskType='RealTime' group by rabbitId ) as t4  on  t1.rid=t4.rabbitId  order  by  t1.earNumber  limit :start,:pageSize",
						"farmId", getFarmId(), "rabbitState1",
						RabbitState.空怀期.getId(), "rabbitState2",
						RabbitState.哺乳期.getId(), "start", getStart(),
						"pageSize", getPageSize());
			}

			// Indexes 0 to 5 follow the select column order, so changing either query's columns
			// means changing these setters.
			rabbitDetailList = new ArrayList<RabbitDetail>();
			if (rabbitList != null) {
				for (Object rabbitItemObj : rabbitList) {
					RabbitDetail rabbitDetail = new RabbitDetail();
					Object[] rabbitItem = (Object[]) rabbitItemObj;
					rabbitDetail.setId(rabbitItem[0].toString());
					rabbitDetail.setEarNum(rabbitItem[1].toString());
					rabbitDetail.setBreedingNum(rabbitItem[2].toString());
					rabbitDetail.setExceptedNum(rabbitItem[3].toString());
					rabbitDetail.setKittenNum(rabbitItem[4].toString());
					rabbitDetail.setRabbitState(rabbitItem[5].toString());
					rabbitDetailList.add(rabbitDetail);
				}
				// The comparison is on the state string, so only the current page is regrouped by
				// state. ArrayList.sort is stable, so earNumber order from the query holds within
				// each state. String comparison is lexicographic, so "10" sorts before "2".
				rabbitDetailList.sort(new Comparator<RabbitDetail>() {
					@Override
					public int compare(RabbitDetail o1, RabbitDetail o2) {
						return o1.getRabbitState()
								.compareTo(o2.getRabbitState());
					}
				});
			}
			setStatus(200);
		} else {
			setMessage("请重新登录");
		}
		return "json".equalsIgnoreCase(getType()) ? "json"
				: "success";
	}
}

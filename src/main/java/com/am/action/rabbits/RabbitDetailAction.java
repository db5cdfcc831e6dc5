/*
 * Returns one rabbit of the current farm chosen by getId(), along with its four newest finished
 * RealTime task records and a list of sick records pairing each Sick task's executeTime with the
 * sickType found in sick_message. Status 200 is set only when the rabbit is found.
 */
package com.am.action.rabbits;

import com.am.action.RabbitApiBaseAction;
import com.am.rabbit.dao.RabbitDao;
import com.am.rabbit.dao.TaskRabbitDao;
import com.am.rabbit.module.TaskType;
import com.am.rabbit.pojo.Rabbit;
import com.am.rabbit.pojo.TaskRabbit;

import java.util.List;

public class RabbitDetailAction extends RabbitApiBaseAction {

	private Rabbit rabbit;

	private List<TaskRabbit> rabbitKittenList;

	private List rabbitSickList;

	public List getRabbitSickList() {
		return rabbitSickList;
	}

	public void setRabbitSickList(List rabbitSickList) {
		this.rabbitSickList = rabbitSickList;
	}

	public List<TaskRabbit> getRabbitKittenList() {
		return rabbitKittenList;
	}

	public void setRabbitKittenList(List<TaskRabbit> rabbitKittenList) {
		this.rabbitKittenList = rabbitKittenList;
	}

	public Rabbit getRabbit() {
		return rabbit;
	}

	public void setRabbit(Rabbit rabbit) {
		this.rabbit = rabbit;
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

	@Override
	public int getStatus() {
		return super.getStatus();
	}

	@Override
	protected String execute_() throws Exception {
		RabbitDao rabbitDao = new RabbitDao();
		TaskRabbitDao taskRabbitDao = new TaskRabbitDao();
		// An id of zero or less sets the "operation error, please retry" message without running
		// any query.
		if (getId() > 0) {
			// Matching on farmId as well means an id belonging to another farm returns null and
			// sets the "rabbit does not exist" message.
			rabbit = rabbitDao.selectOne("id=:id and farmId=:farmId", "id", getId(), "farmId", getFarmId());
			if (rabbit != null) {
				// With id desc ordering, a page size of 4 gives the newest finished RealTime
				// records starting at getStart().
				setPageSize(4);
				rabbitKittenList = taskRabbitDao
						.select("rabbitId=:id "
								+ " and  taskType=:taskType and finishResult=1 order by id desc",
								getStart(), getPageSize(), "id", getId(),
								"taskType", TaskType.RealTime);
				// The finally block puts the shared DAO back in typed mode even if the native
				// query throws.
				try {
					taskRabbitDao.setTyped(false);
					rabbitSickList = taskRabbitDao
							.selectNative(
									"select t1.executeTime,t2.sickType from (\n"
											+ "(select * from task where id in(select taskId from taskrabbit where rabbitId=:rabbitId and taskType='Sick')) as t1,\n"
											+ "(select * from sick_message) as t2\n" + ")where t1.taskDetail=t2.id",
									"rabbitId", getId());
				} finally {
					taskRabbitDao.setTyped(true);
				}
				setStatus(200);
			} else {
				setMessage("兔子不存在！");
			}
		} else {
			setMessage("操作异常，请重试！");
		}
		// Any type other than "json" returns null instead of a result name.
		return "json".equalsIgnoreCase(getType()) ? "json"
				: null;
	}

}

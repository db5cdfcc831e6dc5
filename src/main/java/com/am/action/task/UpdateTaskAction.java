/*
 * Completes one farm task named by the request id and, depending on its type, schedules follow-up
 * tasks for the rabbits the request lists. execute_ checks the farm, runs all database work inside
 * one runInTransaction callback, and flips the task from 未完成 to 已完成 with a conditional update. It
 * then dispatches on TaskType to newTask or newTaskPrevent. Those helpers read the four request
 * lists as parallel arrays indexed by position in rabbitList, update TaskRabbit and Rabbit rows,
 * and link the chosen rabbits to each new task with native inserts.
 */
package com.am.action.task;

import com.am.action.RabbitApiBaseAction;
import com.am.rabbit.dao.FarmDao;
import com.am.rabbit.dao.RabbitDao;
import com.am.rabbit.dao.TaskDao;
import com.am.rabbit.dao.TaskRabbitDao;
import com.am.rabbit.module.RabbitState;
import com.am.rabbit.module.TaskType;
import com.am.rabbit.pojo.Farm;
import com.am.rabbit.pojo.Rabbit;
import com.am.rabbit.pojo.Task;
import com.am.rabbit.pojo.TaskRabbit;
import com.am.rabbit.pojo.TaskState;
import com.am.service.GarUtils;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class UpdateTaskAction extends RabbitApiBaseAction {

	/**
	 * Rabbit ids as decimal strings, each read with Integer.parseInt; a non-numeric entry throws
	 * NumberFormatException, which the catch in execute_ turns into the retry message. Position i
	 * here is the index used by the other three lists.
	 */
	private List<String> rabbitList;
	/**
	 * Per-rabbit value aligned with rabbitList by index: a result code 0–3 for Sick tasks, an
	 * integer prepare number when Ablactation is involved, otherwise a free prepare string. When
	 * non-empty it needs at least as many entries as rabbitList.
	 */
	private List<String> rabbitList2;
	/**
	 * Replacement rabbit ids read only by newTaskRabbit, where entry i takes the place of
	 * rabbitList entry i.
	 */
	private List<String> rabbitList3;
	/**
	 * Cage values aligned with rabbitList, written to Rabbit.cage only when the next task is
	 * Fetus, Supplement, ExpectedDate or RealTime.
	 */
	private List<String> rabbitList4;

	public List<String> getRabbitList4() {
		return rabbitList4;
	}

	public void setRabbitList4(List<String> rabbitList4) {
		this.rabbitList4 = rabbitList4;
	}
	
	public List<String> getRabbitList3() {
		return rabbitList3;
	}

	public void setRabbitList3(List<String> rabbitList3) {
		this.rabbitList3 = rabbitList3;
	}

	public List<String> getRabbitList2() {
		return rabbitList2;
	}

	public void setRabbitList2(List<String> rabbitList2) {
		this.rabbitList2 = rabbitList2;
	}

	public List<String> getRabbitList() {
		return rabbitList;
	}

	public void setRabbitList(List<String> rabbitList) {
		this.rabbitList = rabbitList;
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
		String url = null;
		FarmDao farmDao = new FarmDao();
		final TaskRabbitDao taskRabbitDao = new TaskRabbitDao();
		// A farm id of 0 or below, or one with no farm row, ends with the re-login message and the
		// "json" result.
		if (getFarmId() > 0 && farmDao.findById(getFarmId()) != null) {
			
			final Farm farm = farmDao.findById(getFarmId());
			try {
				final TaskDao taskDao = new TaskDao();
				// execute_ does not read the value the callback returns, so returning "json", this
				// or null only stops the callback; what the caller gets comes from setMessage,
				// setStatus and the url chosen below.
				taskDao.runInTransaction(new Callable<Object>() {
					@Override
					public Object call() throws Exception {
						// With no positive id the callback does nothing and status 200 is not set.
						if (getId() > 0) {
							Task task = taskDao.findById(getId());

							// 根据状态修改数据
							if (task == null) {
								setMessage("操作异常，请重试！");
								// 返回失败；
								return "json";
							}
							if (task.getTaskState() == TaskState.未完成) {
								// 只有未完成的任务才能改为已完成，防止重复提交
								int rc=taskDao.updateTaskState(task.getId(), TaskState.未完成, TaskState.已完成);
								if (rc != 1) {
									setMessage("任务已提交，禁止重复提交！！");
									return this;
								}
								// The branches below cover the types shown; any other type keeps
								// only the state change from updateTaskState and still gets status
								// 200.
								TaskType type = task.getTaskType();

								// 免疫、消毒等任务直接完成，不生成后续任务
								if (type == TaskType.Two
										|| type == TaskType.Eight
										|| type == TaskType.Twenty
										|| type == TaskType.TwentyFive
										|| type == TaskType.Forty
										|| type == TaskType.Fifty
										|| type == TaskType.Sixty
										|| type == TaskType.SixtyFive
										|| type == TaskType.Eighty
										|| type == TaskType.SevenOestrus
										|| type == TaskType.TwelveOestrus
										|| type == TaskType.ThirtyFiveOestrus) {
									// Finish time is taken from the planned execute time, not the
									// submission time, and the whole task object is written again.
									task.setFinishTime(task.getExecuteTime());
									task.setTaskState(TaskState.已完成);
									taskDao.updateObjectImmediate(task);
								} else if (type == TaskType.Normal
										|| type == TaskType.Self) {
									task.setFinishTime(task.getExecuteTime());
									task.setTaskState(TaskState.已完成);
									taskDao.updateObjectImmediate(task);
								}
								// 生成下一个任务
								else if (type == TaskType.Breeding) {
									// 生成胎检任务
									newTask(task, RabbitState.空怀期,
											TaskType.Fetus, farm.getFetusNumber());
								} else if (type == TaskType.Fetus) {
									// 生成补配任务
									newTask(task, RabbitState.怀孕期,
											TaskType.Supplement,
											farm.getSupplementNumber());
								} else if (type == TaskType.Supplement) {
									// 根据预产期生成分娩任务
									newTask(task, RabbitState.怀孕期,
											TaskType.ExpectedDate,
											farm.getExpectedDateNumber());
								} else if (type == TaskType.ExpectedDate) {
									// 生成分娩任务
									newTask(task, RabbitState.怀孕期, TaskType.RealTime, farm.getRealTimeNumber());
								} else if (type == TaskType.RealTime) {
									// 生成断奶和各种任务
									if (rabbitList != null
											&& rabbitList.size() > 0) {
										// The set drops duplicate ids before the "in" query.
										Collection<Integer> newTaskRabbitIds = new HashSet<Integer>();
										for (int i = 0; i < rabbitList.size(); i++) {
											newTaskRabbitIds.add(Integer.parseInt(rabbitList.get(i)));
										}
										// Only this task's TaskRabbit rows for the listed rabbits
										// are loaded, so each prevention task below is linked to
										// rabbits that are both listed and attached to the
										// finished RealTime task.
										List<TaskRabbit> taskRabbits = taskRabbitDao.select("taskId=:taskId and rabbitId in :rabbitIds", "taskId", task.getId(), "rabbitIds",newTaskRabbitIds);
										
										// 防疫任务
										newTaskPrevent(task, TaskType.Two,farm.getTwoNumber(), taskRabbits);
										// Each call makes one pending task due the farm's day
										// count after the RealTime execute time; with a count of 8
										// the Eight task lands eight days later.
										newTaskPrevent(task,
												TaskType.Eight,
												farm.getEightNumber(), taskRabbits);
										newTaskPrevent(task,
												TaskType.Twenty,
												farm.getTwentyNumber(), taskRabbits);
										newTaskPrevent(task,
												TaskType.TwentyFive,
												farm.getTwentyFiveNumber(), taskRabbits);
										newTaskPrevent(task,
												TaskType.Forty,
												farm.getFortyNumber(), taskRabbits);
										newTaskPrevent(task,
												TaskType.Fifty,
												farm.getFiftyNumber(), taskRabbits);
										newTaskPrevent(task,
												TaskType.Sixty,
												farm.getSixtyNumber(), taskRabbits);
										newTaskPrevent(task,
												TaskType.SixtyFive,
												farm.getSixtyFiveNumber(), taskRabbits);
										newTaskPrevent(task,
												TaskType.Eighty,
												farm.getEightyNumber(), taskRabbits);

										// 发情相关任务
										newTaskPrevent(task,TaskType.SevenOestrus, farm.getSevenOestrusNumber(), taskRabbits);
										newTaskPrevent(task,TaskType.TwelveOestrus, farm.getTwelveOestrusNumber(), taskRabbits);
										newTaskPrevent(task,TaskType.ThirtyFiveOestrus, farm.getThirtyFiveOestrusNumber(), taskRabbits);
									}
									// 生成断奶任务
									newTask(task, RabbitState.哺乳期,
											TaskType.Ablactation, farm
													.getAblactationNumber());
								} else if (type == TaskType.Ablactation) {
									// A null next type makes newTask close this task and set the
									// listed rabbits to 空怀期 without saving a new task; the day
									// count only feeds the unsaved task object.
									newTask(task, RabbitState.空怀期,null,farm.getExpectedDateNumber());
								} else if (type == TaskType.Sick) {
									// The Sick branch of newTask ignores the number argument and
									// times any repeat visit from the current time instead.
									newTask(task, null, TaskType.Sick,1);
								}
								// Reached only after a dispatch branch finishes without throwing;
								// both duplicate-submission paths skip it.
								setStatus(200);
							} else {
								setMessage("任务已提交，禁止重复提交！");
							}
						}
						return null;
					}
				});
				
			} catch (Throwable t) {
				// Any error from the callback, including a bad id, is printed and reported with
				// the retry message, and status 200 is not set.
				t.printStackTrace();
				setMessage("操作异常，请重试！");
			}
			// The result view is "json" only when the request type is json, compared
			// case-insensitively; otherwise null is returned.
			url = "json".equalsIgnoreCase(getType()) ? "json" : null;
		} else {
			setMessage("请重新登录！");
			// 返回失败；
			url = "json";
		}
		return url;
	}

	// type是下一个TaskType
	private void newTask(Task task, RabbitState rabbitState, TaskType type,
			int number) {
		// nextTask is saved further down only when a non-null type is given and rabbitList is
		// non-empty.
		Task nextTask = new Task();
		TaskDao taskDao = new TaskDao();
		RabbitDao rabbitDao = new RabbitDao();
		TaskRabbitDao taskRabbitDao = new TaskRabbitDao();
		// newTask always first closes the source task; a Breeding task also stamps breedingTime
		// with its execute time, which later tasks copy and use as their base date.
		task.setFinishTime(task.getExecuteTime());
		if (task.getTaskType() == TaskType.Breeding) {
			task.setBreedingTime(task.getExecuteTime());
		}
		task.setTaskState(TaskState.已完成);
		taskDao.updateObjectImmediate(task);
		// Sick handling works per rabbit and only when rabbitList2 is non-empty; rabbits with no
		// TaskRabbit row for this task are skipped.
		if (type == TaskType.Sick) {
			if (rabbitList != null && rabbitList.size() > 0) {
				int len = rabbitList.size();
				for (int i = 0; i < len; i++) {
					if (rabbitList2 != null && rabbitList2.size() > 0) {
						TaskRabbit taskRabbit = taskRabbitDao
								.selectOne("taskId=:taskId and rabbitId=:rabbitId",
										"taskId", task.getId(), "rabbitId",
										Integer.parseInt(rabbitList.get(i)));
						if (taskRabbit != null) {
							int target = Integer.parseInt(rabbitList2.get(i));
							// Codes 3 and 2 both record the code and open a new Sick task for that
							// rabbit copying detail and solution; 1 only records; 0 records and
							// marks the rabbit 死亡. Any other code leaves finishResult as it was,
							// though the row is still saved.
							switch (target) {
							case 3:
								taskRabbit.setFinishResult(3);

								Task task1_1 = new Task();
								task1_1.setFarmId(getFarmId());
								Date today = new Date();
								task1_1.setEstablishTime(today);
								// 时区偏移 8 小时
								task1_1.setExecuteTime(new Date(today.getTime() + 28_800_000L));
								task1_1.setTaskType(type);
								task1_1.setTaskDetail(task.getTaskDetail());
								task1_1.setSolution(task.getSolution());
								// The new task is saved before its id is read for the new
								// TaskRabbit link.
								taskDao.updateObjectImmediate(task1_1);
								TaskRabbit newTaskRabbit = new TaskRabbit();
								newTaskRabbit.setTaskType(type);
								newTaskRabbit.setRabbitId(taskRabbit
										.getRabbitId());
								newTaskRabbit.setTaskId(task1_1.getId());
								taskRabbitDao.updateObjectImmediate(newTaskRabbit);
								break;
							case 2:
								taskRabbit.setFinishResult(2);
								Task task1_2 = new Task();
								task1_2.setFarmId(getFarmId());
								Date today2 = new Date();
								task1_2.setEstablishTime(today2);
								// 时区偏移 8 小时
								task1_2.setExecuteTime(new Date(today2.getTime() + 28_800_000L));
								task1_2.setTaskType(type);
								task1_2.setTaskDetail(task.getTaskDetail());
								task1_2.setSolution(task.getSolution());
								taskDao.updateObjectImmediate(task1_2);
								TaskRabbit newTaskRabbit2 = new TaskRabbit();
								newTaskRabbit2.setTaskType(type);
								newTaskRabbit2.setRabbitId(taskRabbit
										.getRabbitId());
								newTaskRabbit2.setTaskId(task1_2.getId());
								taskRabbitDao.updateObjectImmediate(newTaskRabbit2);
								break;
							case 1:
								taskRabbit.setFinishResult(1);
								break;
							case 0:
								taskRabbit.setFinishResult(0);
								int rabbitId = taskRabbit.getRabbitId();
								Rabbit r = rabbitDao.findById(rabbitId);
								if (r != null) {
									r.setRabbitState(RabbitState.死亡);
									rabbitDao.updateObjectImmediate(r);
								}
								break;
							}
							taskRabbitDao.updateObjectImmediate(taskRabbit);
						}
					}
					
				}
			}
		}
		else {
			// 没有后续任务的子任务不需要处理
			boolean sonTask = (type == null)
					& (task.getTaskType() != TaskType.Ablactation);
			if (!sonTask) {
				if (rabbitList != null && rabbitList.size() > 0) {
					// 繁殖流程中的任务以配种时间为基准计算执行时间
					Date setTime = task.getExecuteTime();
					if(type == TaskType.Fetus || type == TaskType.ExpectedDate 
							|| type == TaskType.RealTime || type == TaskType.Supplement){
						setTime = task.getBreedingTime();
					}
					if (setTime == null) {
						setTime = new Date();
					}
					// A missing base date falls back to now. Example: breedingTime on day D and
					// number 10 gives D plus 10 × 86,400,000 ms, ten days later; the L suffix
					// keeps the product in long arithmetic.
					nextTask.setExecuteTime(new Date(setTime.getTime() + 86400000L * number));
					nextTask.setEstablishTime(new Date());
					nextTask.setFarmId(getFarmId());
					nextTask.setTaskState(TaskState.未完成);
					nextTask.setFatherId(task.getId());
					nextTask.setTaskDetail(task.getTaskDetail());
					nextTask.setTaskType(type);
					nextTask.setBreedingTime(task.getBreedingTime());
					// For a null type nothing is saved, and newTaskRabbitIds stays empty below, so
					// no link row points at the unsaved task.
					if (type != null) {
						taskDao.updateObjectImmediate(nextTask);
					}
					if (rabbitList != null )
					{
						int len = rabbitList.size();
						Collection<Integer> updateRabbitIds = new HashSet<Integer>();
						Collection<Integer> newTaskRabbitIds = new HashSet<Integer>();
						Collection<Integer> updateTaskRabbitIds = new HashSet<Integer>();
						Collection<Integer> selectIds = new HashSet<Integer>();
						for (int i = 0; i < len; i++) {
							selectIds.add(Integer.parseInt(rabbitList.get(i)));
						}
						// Rows are also filtered by the source task's type, then keyed by rabbitId
						// so each listed id finds its row in one lookup; listed rabbits with no
						// matching row are skipped by the loop.
						List<TaskRabbit> taskRabbits = taskRabbitDao
								.select("taskId=:taskId and rabbitId in :rabbitIds and taskType=:taskType", 
										"taskId", task.getId(), 
										"rabbitIds", selectIds,
										"taskType",task.getTaskType());
						System.out.printf("total %d taskRabbits\n", taskRabbits.size());
						Map<Integer,TaskRabbit> taskRabbitMap = GarUtils.list2Map(taskRabbits, "rabbitId", GarUtils.MapType.NormalDup);
						for (int i = 0; i < len; i++) {
							TaskRabbit taskRabbit =  taskRabbitMap.get(Integer.parseInt(rabbitList.get(i)));
							if(taskRabbit != null){
								if (rabbitList2 != null && rabbitList2.size() > 0) {
									// With Ablactation on either side the entry must parse as an
									// integer; other types store the raw string.
									if(type == TaskType.Ablactation || task.getTaskType() == TaskType.Ablactation){
										taskRabbit.setPrepareNumber(Integer.parseInt(rabbitList2.get(i)));
									}else{
										taskRabbit.setPrepareString(rabbitList2.get(i));
									}
									taskRabbit.setFinishResult(1);
									taskRabbit.setFinishTime(task.getExecuteTime());
									taskRabbitDao.updateObjectImmediate(taskRabbit);
								} else {	// 没有附加数据时稍后批量更新
										updateTaskRabbitIds.add(taskRabbit.getId());
								}
									// 胎检、补配、预产、分娩时同时更新笼位
								if(rabbitList4!=null && rabbitList4.size()>0 
										&& (type == TaskType.Fetus || type == TaskType.Supplement || type == TaskType.ExpectedDate || type == TaskType.RealTime)){
									// Cage and state are written per rabbit because each has its
									// own cage value; every other matched rabbit falls into the
									// batch state update.
									rabbitDao.executeUpdateImmediate("update Rabbit set rabbitState=:state , cage=:cage where id=:id","state", rabbitState,"cage", rabbitList4.get(i), "id", Integer.parseInt(rabbitList.get(i)));
								}else{
									updateRabbitIds.add(Integer.parseInt(rabbitList.get(i)));
								}
								if(type != null){
									newTaskRabbitIds.add(taskRabbit.getRabbitId());
								}
							}
						}
						// Batch updates run after the loop and only for non-empty id sets, which
						// keeps an empty "in" list out of the query.
						if(updateTaskRabbitIds.size() > 0){
							taskRabbitDao.executeUpdateImmediate("update TaskRabbit set finishResult=:result,finishTime=:time where id in :ids ","result",1,"time",task.getExecuteTime(),"ids",updateTaskRabbitIds);
						}
						if(updateRabbitIds.size()>0){
							rabbitDao.executeUpdateImmediate("update Rabbit set rabbitState=:state where id in :ids","state", rabbitState, "ids", updateRabbitIds);
						}
						if(newTaskRabbitIds.size() >0){
							// One multi-row insert of (rabbitId, new task id, quoted enum name);
							// with rabbits 5 and 7, new task 90 and type Fetus it ends "values
							// (5,90,'Fetus'),(7,90,'Fetus')", in HashSet order. The trailing comma
							// is removed by shortening the builder one character.
							StringBuilder sql = new StringBuilder("insert into taskrabbit(rabbitId,taskId,taskType) values ");
							for(Integer id : newTaskRabbitIds){
								sql.append("(").append(id).append(",").append(nextTask.getId()).append(",'").append(nextTask.getTaskType().toString()).append("'),");
							}
							sql.setLength(sql.length()-1);
							taskRabbitDao.executeNativeImmediate(sql.toString());
						}
						
					}
				}
			}
		}
	}

	/**
	 * Creates one pending task of the given type, due interval days after the parent's execute
	 * time, and links every rabbit in taskRabbits to it with finishResult 0. Unlike newTask, it
	 * changes neither the parent task nor any Rabbit row.
	 */
	private void newTaskPrevent(Task task, TaskType type, int interval,
			List<TaskRabbit> taskRabbits) {
		TaskRabbitDao taskRabbitDao = new TaskRabbitDao();
		TaskDao taskDao = new TaskDao();
		Task nextTask = new Task();
		nextTask.setTaskState(TaskState.未完成);
		Date setTime = task.getExecuteTime();
		nextTask.setExecuteTime(new Date(setTime.getTime() + 86400000L * interval));
		nextTask.setFatherId(task.getId());
		nextTask.setEstablishTime(new Date());
		nextTask.setFarmId(getFarmId());
		nextTask.setTaskType(type);
		// The task is saved before the insert so its id can be written into each row.
		taskDao.updateObjectImmediate(nextTask);
		if (rabbitList != null) {
			StringBuilder sql = new StringBuilder("insert into taskrabbit(taskId,taskType,finishResult,rabbitId) values ");
			for (TaskRabbit taskRabbit : taskRabbits) {
				sql.append("(").append(nextTask.getId()).append(",'").append(type.toString()).append("',").append(0).append(",").append(taskRabbit.getRabbitId()).append("),");
			}
			sql.setLength(sql.length()-1);
			taskRabbitDao.executeNativeImmediate(sql.toString());
		}
	}

	// 生成同类型的新任务，把原任务中的兔子标记后换成 rabbitList3 中的兔子
	private void newTaskRabbit(Task task) {
		TaskDao taskDao = new TaskDao();
		TaskRabbitDao taskRabbitDao = new TaskRabbitDao();
		// The replacement gets a fresh establish time and copies execute time, father id and type
		// from the original task.
		Task replacementTask = new Task();
		replacementTask.setEstablishTime(new Date());
		replacementTask.setFarmId(getFarmId());
		replacementTask.setExecuteTime(task.getExecuteTime());
		replacementTask.setFatherId(task.getFatherId());
		replacementTask.setTaskType(task.getTaskType());
		taskDao.updateObjectImmediate(replacementTask);
		// Entry i of rabbitList3 is paired with entry i of rabbitList, so rabbitList needs at
		// least as many entries. The original row gets finishResult 2; the new row for the
		// replacement rabbit starts at 0 and keeps the original row's task type.
		for (int i = 0; i < rabbitList3.size(); i++) {
			TaskRabbit taskRabbit = taskRabbitDao.selectOne(
					"taskId=:taskId and rabbitId=:rabbitId", "taskId",
					task.getId(), "rabbitId",
					Integer.parseInt(rabbitList.get(i)));
			if (taskRabbit != null) {

				taskRabbit.setFinishResult(2);
				taskRabbitDao.updateObjectImmediate(taskRabbit);
				TaskRabbit replacementTaskRabbit = new TaskRabbit();
				replacementTaskRabbit.setFinishResult(0);
				replacementTaskRabbit.setRabbitId(Integer.parseInt(rabbitList3.get(i)));
				replacementTaskRabbit.setTaskType(taskRabbit.getTaskType());
				replacementTaskRabbit.setTaskId(replacementTask.getId());
				taskRabbitDao.updateObjectImmediate(replacementTaskRabbit);
			}

		}
	}
}

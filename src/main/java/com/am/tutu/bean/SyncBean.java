/*
 * Reply of the sync request, filled by Gson and exposed through getters only. It carries a status,
 * a server time, the farm, and lists of tasks, task-rabbit links, rabbits and sickness records. It
 * also carries a list of integer ids under deleteDeletes.
 */
package com.am.tutu.bean;

import com.am.rabbit.pojo.Farm;
import com.am.rabbit.pojo.Rabbit;
import com.am.rabbit.pojo.SickMessage;
import com.am.rabbit.pojo.Task;
import com.am.rabbit.pojo.TaskRabbit;

import java.util.List;

/**
 * 同步接口返回的数据
 */
public class SyncBean extends BaseBean {
	private int status;
	/**
	 * Server time text sent with the sync reply.
	 */
	private String time;
	private List<Task> tasks;
	private List<TaskRabbit> taskRabbits;
	private Farm farm;
	private List<Rabbit> rabbits;
	private List<SickMessage> sicks;
	/**
	 * Integer ids, as named by the server key.
	 */
	private List<Integer> deleteDeletes;

	public int getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public List<Task> getTasks() {
		return tasks;
	}

	public List<TaskRabbit> getTaskRabbits() {
		return taskRabbits;
	}

	public Farm getFarm() {
		return farm;
	}

	public List<Rabbit> getRabbits() {
		return rabbits;
	}

	public List<SickMessage> getSicks() {
		return sicks;
	}

	public List<Integer> getDeleteDeletes() {
		return deleteDeletes;
	}
}

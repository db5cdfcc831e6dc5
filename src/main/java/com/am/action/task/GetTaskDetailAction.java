/*
 * Loads one task by the request id, together with the rabbits linked to it through taskrabbit. For
 * an Ablactation task it also fetches the parent task's RealTime links for the same rabbits into
 * rabbitList2. Without a positive id nothing is loaded, and no status or message is set.
 */
package com.am.action.task;

import com.am.action.RabbitApiBaseAction;
import com.am.rabbit.dao.RabbitDao;
import com.am.rabbit.dao.TaskDao;
import com.am.rabbit.dao.TaskRabbitDao;
import com.am.rabbit.module.TaskType;
import com.am.rabbit.pojo.Rabbit;
import com.am.rabbit.pojo.Task;
import com.am.rabbit.pojo.TaskRabbit;
import com.am.service.GarUtils;

import java.util.Collection;
import java.util.List;

/**
 * 获取任务的兔子信息
 */
public class GetTaskDetailAction extends RabbitApiBaseAction {
    private List<Rabbit> rabbitList;

    public List<TaskRabbit> getRabbitList2() {
        return rabbitList2;
    }

    public void setRabbitList2(List<TaskRabbit> rabbitList2) {
        this.rabbitList2 = rabbitList2;
    }

    private List<TaskRabbit> rabbitList2;

    public List<Rabbit> getRabbitList() {
        return rabbitList;
    }

    public void setRabbitList(List<Rabbit> rabbitList) {
        this.rabbitList = rabbitList;
    }

    private Task task;

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public String getMessage() {
        return super.getMessage();
    }

    public int getStatus() {
        return super.getStatus();
    }

    @Override
    protected String execute_() throws Exception {
        final TaskDao taskDao = new TaskDao();
        final TaskRabbitDao taskRabbitDao = new TaskRabbitDao();
        final RabbitDao rabbitDao = new RabbitDao();
        if (this.getId() > 0) {
            task = taskDao.findById(this.getId());
            if (task != null) {
                // Gathers the rabbitId values of this task's link rows, and the next line loads
                // those rabbits with one id-in query.
                final Collection<Integer> rabbitIds = GarUtils.listCollect(taskRabbitDao.select("taskId=:taskId", "taskId", this.getId()), "rabbitId", true);
                rabbitList = rabbitDao.getIdsIn(rabbitIds);
                // The size check keeps an empty id list out of the in clause. The parent task is
                // found through fatherId.
                if (rabbitIds.size() > 0 && task.getTaskType() == TaskType.Ablactation) {
                    rabbitList2 = taskRabbitDao.select("taskId=:taskId and rabbitId in:ids and taskType=:taskType"
                            , "taskId", task.getFatherId(), "ids", rabbitIds, "taskType", TaskType.RealTime);
                }
                setStatus(200);
            } else {
                // A positive id with no matching task sets this message and leaves status without
                // 200.
                setMessage("任务不存在，请重试！");
            }
        }
        return "json".equalsIgnoreCase(getType()) ? "json" : null;
    }
}

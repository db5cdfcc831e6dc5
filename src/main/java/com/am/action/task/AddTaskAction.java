/*
 * Creates or updates a task for the caller's farm and, for any task type other than Self, links
 * the posted rabbit ids to it in the taskrabbit table. Both writes run in one runInTransaction
 * call. Any failure is caught and reported as status 500 with its message.
 */
package com.am.action.task;

import com.am.action.RabbitApiBaseAction;
import com.am.rabbit.dao.TaskDao;
import com.am.rabbit.dao.TaskRabbitDao;
import com.am.rabbit.module.TaskType;
import com.am.rabbit.pojo.Task;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class AddTaskAction extends RabbitApiBaseAction {
    private List<String> rabbitList;
    private Task task;
    private TaskType taskType;

    public TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        // TaskType.valueOf throws IllegalArgumentException for a name that matches no constant.
        this.taskType = TaskType.valueOf(taskType);
    }

    public List<String> getRabbitList() {
        return rabbitList;
    }

    public void setRabbitList(List<String> rabbitList) {
        this.rabbitList = rabbitList;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public int getStatus() {
        return super.getStatus();
    }

    public String getMessage() {
        return super.getMessage();
    }

    @Override
    protected String execute_() throws Exception {
        try {
            final TaskDao taskDao = new TaskDao();
            final TaskRabbitDao taskRabbitDao = new TaskRabbitDao();
            taskDao.runInTransaction(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Establish time and farm id are set here and override whatever the request
                    // bound onto the task.
                    task.setEstablishTime(new Date());
                    task.setFarmId(getFarmId());

                    assert task.getExecuteTime() != null;
                    taskDao.newOrUpdateObjectImmediate(task);

                    if (rabbitList != null && task.getTaskType() != TaskType.Self) {
                        if (rabbitList.size() > 0) {
                            // All links go into one multi-row insert, using the task id assigned
                            // by the save above.
                            final StringBuilder sql = new StringBuilder("insert into taskrabbit(rabbitId,taskId,taskType) values ");
                            for (String rabbitId : rabbitList) {
                                // Each id goes through Integer.parseInt, so a non-numeric entry
                                // throws NumberFormatException and ends in the 500 branch. For
                                // example, ids "3" and "7" on Ablactation task 12 build
                                // (3,12,'Ablactation'),(7,12,'Ablactation'), with a trailing
                                // comma.
                                sql.append("(").append(Integer.parseInt(rabbitId)).append(",").append(task.getId()).append(",'" + task.getTaskType().toString() + "'),");
                            }
                            // Cuts the trailing comma left by the last tuple.
                            sql.setLength(sql.length() - 1);
                            taskRabbitDao.executeNativeImmediate(sql.toString());
                        }
                        setStatus(200);
                    } else {
                        setStatus(200);
                    }
                    return null;
                }
            });
        } catch (Throwable t) {
            setMessage("异常啦!" + t.getMessage());
            setStatus(500);
        }
        return "json".equalsIgnoreCase(getType()) ? "json" : "success";
    }

}

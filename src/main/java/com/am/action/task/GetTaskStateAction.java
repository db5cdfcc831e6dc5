/*
 * Lists the caller's unfinished tasks, one row per execution day, in ascending order of time. A
 * farm id of zero or less gets only a message asking the user to log in again.
 */
package com.am.action.task;

import com.am.action.RabbitApiBaseAction;
import com.am.rabbit.dao.TaskDao;
import com.am.rabbit.pojo.Task;
import com.am.rabbit.pojo.TaskState;

import java.util.List;

public class GetTaskStateAction extends RabbitApiBaseAction {
    private List<Task> taskList;

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    public int getStatus() {
        return super.getStatus();
    }

    public String getMessage() {
        return super.getMessage();
    }

    @Override
    protected String execute_() throws Exception {
        TaskDao taskDao = new TaskDao();
        String url = "success";
        if (getFarmId() > 0) {
            // Grouping by date(executeTime) with select * keeps a single row per day, and the
            // database chooses which task of that day is returned.
            taskList = taskDao.selectNative("select * from task where taskState=:taskState and  farmId=:farmId group by date(executeTime) order by executeTime asc",
                    "taskState", TaskState.未完成.getId(),
                    "farmId", getFarmId()
            );
            setStatus(200);
        } else {
            setMessage("操作异常，请重新登录！");
        }
        return "json".equalsIgnoreCase(getType()) ? "json" : url;
    }
}

/*
 * Returns the caller's farm tasks whose execute time falls on the same day as setTime, plus a
 * count of linked rabbits for each task. The ids from the first query feed a grouped count over
 * taskrabbit. rabbitCounts stays unset when no task matches.
 */
package com.am.action.task;

import com.am.action.RabbitApiBaseAction;
import com.am.rabbit.dao.TaskDao;
import com.am.rabbit.pojo.Task;
import com.am.service.GarUtils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;

public class GetTaskAction extends RabbitApiBaseAction {
    private List rabbitCounts;

    public List getRabbitCounts() {
        return rabbitCounts;
    }

    public void setRabbitCounts(List rabbitCounts) {
        this.rabbitCounts = rabbitCounts;
    }

    private List<Task> taskList;

    public List<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<Task> taskList) {
        this.taskList = taskList;
    }

    private String setTime;

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    public String getMessage() {
        return super.getMessage();
    }

    public int getStatus() {
        return super.getStatus();
    }

    @Override
    protected String execute_() throws Exception {
        try {
            final TaskDao taskDao = new TaskDao();
            // to_days on both sides compares calendar days only, so only the date part of setTime
            // matters. A null setTime, or one that does not fit the pattern, throws and ends in
            // the catch with the error message.
            taskList = taskDao.selectNative("select * from task where farmId=:farmId " +
                            " and to_days(executeTime)=to_days(:setTime)",
                    "farmId", getFarmId(),
                    "setTime", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(setTime)
            );
            final Collection<Integer> taskIds = GarUtils.listCollect(taskList, "id", true);
            if (taskIds != null && taskIds.size() > 0) {
                try {
                    // Typed mode is switched off only around the count query, whose rows are
                    // taskId and count pairs rather than task columns. The finally block switches
                    // it back even when the query throws.
                    taskDao.setTyped(false);
                    rabbitCounts = taskDao.selectNative("select taskId,count(*) from taskrabbit" +
                            " where taskId in:taskIds group by taskId", "taskIds", taskIds);
                } finally {
                    taskDao.setTyped(true);
                }
            }
            setStatus(200);
        } catch (Throwable t) {
            t.printStackTrace();
            setMessage("操作异常，请重试！");
        }
        return "json".equalsIgnoreCase(getType()) ? "json" : null;
    }

}

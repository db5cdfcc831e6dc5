/*
 * Base DAO for Task, plus one conditional state change that goes straight to the base class's
 * update executor.
 */
package com.am.rabbit.dao;

import com.am.base.BaseJpaDao;
import com.am.rabbit.pojo.Task;
import com.am.rabbit.pojo.TaskState;

public class TaskDao extends BaseJpaDao<Task> {
    public int updateTaskState(int id, TaskState from, TaskState to) {
        // Matching on the current state as well as the id makes the move conditional: a task no
        // longer in state from is left untouched.
        String updatetaskstate="update Task set taskState=:b where id=:id and taskState=:a";
        // Parameters are passed as name/value pairs in order, so "id", "a" and "b" must keep
        // matching :id, :a and :b in the query.
        return super.executeUpdateImmediate(updatetaskstate,"id",id,"a",from,"b",to);
    }
}

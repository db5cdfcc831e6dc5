/*
 * Holds one batch of edits to five kinds of records: farms, tasks, task rabbits, rabbits and sick
 * messages. Each kind has a deleted, an added and an updated list; Lombok's @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.am.rabbit.module;

import com.am.rabbit.pojo.Farm;
import com.am.rabbit.pojo.Rabbit;
import com.am.rabbit.pojo.SickMessage;
import com.am.rabbit.pojo.Task;
import com.am.rabbit.pojo.TaskRabbit;
import lombok.Data;

import java.util.List;

@Data
public class Changes {
    /**
     * Deleted entries are int arrays, not entities, unlike the added and updated lists beside
     * them.
     */
    private List<int[]> deletedFarms;
    private List<Farm> addedFarms;
    private List<Farm> updatedFarms;
    private List<int[]> deletedTasks;
    private List<Task> addedTasks;
    private List<Task> updatedTasks;
    private List<int[]> deletedTaskRabbits;
    private List<TaskRabbit> addedTaskRabbits;
    private List<TaskRabbit> updatedTaskRabbits;
    private List<int[]> deletedRabbits;
    private List<Rabbit> addedRabbits;
    private List<Rabbit> updatedRabbits;
    private List<int[]> deletedSicks;
    private List<SickMessage> addedSicks;
    private List<SickMessage> updatedSicks;
}

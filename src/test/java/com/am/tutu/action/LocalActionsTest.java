/*
 * Checks the app's local actions by posting through ActionHelper.processPost to DatabaseHelper's
 * SQLite tables, so no server is involved. signIn creates the database, saves farm 7 and marks the
 * login state. It then seeds farm 7 with four rabbits in several states, plus one rabbit of farm
 * 8, so each query can be checked to keep to the signed-in farm. Tests add further rows with raw
 * SQL and read each JSON reply with Gson. addTask, update and next follow a task from creation
 * through each submitted step to the child tasks it spawns, found by fatherId.
 */
package com.am.tutu.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.am.action.sick.SickMessageProcessAction;
import com.am.action.task.AddTaskAction;
import com.am.base.BaseJpaDao;
import com.am.rabbit.dao.FarmDao;
import com.am.rabbit.dao.RabbitDao;
import com.am.rabbit.dao.SickMessageDao;
import com.am.rabbit.dao.TaskDao;
import com.am.rabbit.dao.TaskRabbitDao;
import com.am.rabbit.module.RabbitState;
import com.am.rabbit.module.TaskType;
import com.am.rabbit.pojo.Farm;
import com.am.rabbit.pojo.Rabbit;
import com.am.rabbit.pojo.Task;
import com.am.rabbit.pojo.TaskState;
import com.am.service.GarUtils;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.bean.RabbitStateBean;
import com.am.tutu.bean.SickBean;
import com.am.tutu.bean.TaskBean;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.sqlite.DatabaseHelper;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.field.SqlType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local actions as the app posts them (sync mode 3), on the SQLite tables of DatabaseHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalActionsTest implements Constant {
    /**
     * Farm id saved as signed in; new rows are expected to carry it.
     */
    static final int FARM = 7;
    Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Built before any DAO or sql() call writes a row.
        new DatabaseHelper(app);
        SharedPreferencesUtil.saveFarmId(app, FARM);
        // The login flag is set from a plain Activity that is never set up.
        HttpPostBase.InitLoginFlag(Robolectric.buildActivity(Activity.class).get());
        // rows as sync brings them, ids kept
        Farm farm = new Farm();
        farm.setId(FARM);
        farm.setRegisterTime(new Date());
        new FarmDao().newObject(farm);
        // Rabbits 11–14 belong to farm 7 in four states; 15 is the one rabbit of farm 8.
        rabbit(11, FARM, "A01", RabbitState.空怀期);
        rabbit(12, FARM, "A02", RabbitState.空怀期);
        rabbit(13, FARM, "B01", RabbitState.哺乳期);
        rabbit(14, FARM, "C01", RabbitState.怀孕期);
        rabbit(15, 8, "A03", RabbitState.空怀期);
    }

    static void rabbit(int id, int farmId, String earNumber, RabbitState state) {
        Rabbit r = new Rabbit();
        r.setId(id);
        r.setFarmId(farmId);
        r.setEarNumber(earNumber);
        r.setRabbitState(state);
        new RabbitDao().newObject(r);
    }

    static void sql(String sql) {
        DatabaseHelper.getInstance().getWritableDatabase().execSQL(sql);
    }

    /**
     * Keys and values alternate as in TasksTest.post; the reply string is parsed straight into a
     * JsonObject, with no status check here.
     */
    JsonObject post(String url, String... kv) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < kv.length; i += 2) {
            params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        }
        return new Gson().fromJson(ActionHelper.processPost(app, url, params), JsonObject.class);
    }

    /**
     * The TypeToken keeps the list's element type, so Gson builds typed beans and not maps.
     */
    static <T> T parse(JsonObject json, String key, TypeToken<T> type) {
        return new Gson().fromJson(json.get(key), type.getType());
    }

    /** add-task as the server creates tasks; returns the new task's id. */
    int addTask(String type, String day, String... rabbitIds) {
        List<String> kv = new ArrayList<String>();
        kv.add("task.executeTime");
        kv.add(day);
        kv.add("task.taskType");
        kv.add(type);
        for (String id : rabbitIds) {
            kv.add("rabbitList");
            kv.add(id);
        }
        JsonObject json = post(URL_BREEDING_TASK, kv.toArray(new String[0]));
        assertEquals(200, json.get("status").getAsInt());
        return json.getAsJsonObject("task").get("id").getAsInt();
    }

    /**
     * Counts the taskrabbit rows that link rabbits to the task.
     */
    int rabbitsOf(int taskId) {
        return new TaskRabbitDao().select("taskId=:taskId", "taskId", taskId).size();
    }

    /**
     * Finds the child task of the given type whose fatherId is taskId; the tests expect exactly
     * one per step.
     */
    Task next(int taskId, TaskType type) {
        return new TaskDao().selectOne("fatherId=:fatherId and taskType=:taskType", "fatherId", taskId, "taskType", type);
    }

    @Test
    public void rabbitsOfTheFarm() {
        JsonObject json = post(URL_ALL_RABBIT);
        // Five rabbits are stored, but only the four of farm 7 are listed.
        assertEquals(4, json.getAsJsonArray("rabbitList").size());
        JsonObject first = json.getAsJsonArray("rabbitList").get(0).getAsJsonObject();
        assertEquals("A01", first.get("earNumber").getAsString());
        assertEquals("空怀期", first.get("rabbitState").getAsString());
    }

    @Test
    public void rabbitCountWithAndWithoutKeyword() {
        sql("insert into taskrabbit(rabbitId,taskId,taskType) values (11,1,'Breeding'),(11,2,'Breeding')");
        sql("insert into taskrabbit(rabbitId,taskId,taskType,prepareNumber) values (11,3,'RealTime',6)");
        List<RabbitStateBean> all = parse(post(URL_RABBIT_LIST, "start", "0"), "rabbitDetailList",
                new TypeToken<List<RabbitStateBean>>() {});
        // The first call lists three rabbits, and start=2 lists one.
        assertEquals(3, all.size());
        assertEquals("A01", all.get(0).getEarNum());
        assertEquals(2, all.get(0).getBreedingNum());
        assertEquals(1, all.get(0).getExceptedNum());
        assertEquals(6, all.get(0).getKittenNum());
        assertEquals(1, post(URL_RABBIT_LIST, "start", "2").getAsJsonArray("rabbitDetailList").size());

        // Keyword "B0" matches only B01 (id 13), whose state comes back as the enum's id.
        List<RabbitStateBean> found = parse(post(URL_KEYWORD_RABBIT, "keyword", "B0", "start", "0"),
                "rabbitDetailList", new TypeToken<List<RabbitStateBean>>() {});
        assertEquals(1, found.size());
        assertEquals(13, found.get(0).getId());
        assertEquals(RabbitState.哺乳期.getId(), found.get(0).getRabbitState());
    }

    @Test
    public void rabbitDetail() {
        // The sick task 40 points to sick message 5 through taskDetail, so the rabbit's sick list
        // can show "腹泻" with that task's date.
        sql("insert into sick_message(id,sickfbType,sickType,bedView,clearView,saveOnlyidea,remark,normalSave)"
                + " values (5,'a','腹泻','b','c','d','e','f')");
        sql("insert into task(id,farmId,executeTime,taskType,taskDetail) values (40,7,'2016-05-20 08:00:00','Sick',5)");
        sql("insert into taskrabbit(rabbitId,taskId,taskType) values (11,40,'Sick')");
        sql("insert into taskrabbit(rabbitId,taskId,taskType,finishResult,prepareNumber,finishTime)"
                + " values (11,41,'RealTime',1,8,'2016-04-01 00:00:00')");
        JsonObject json = post(URL_RABBIT_INFO, "id", "11", "start", "0");
        assertEquals(200, json.get("status").getAsInt());
        assertEquals("A01", json.getAsJsonObject("rabbit").get("earNumber").getAsString());
        JsonObject kitten = json.getAsJsonArray("rabbitKittenList").get(0).getAsJsonObject();
        assertEquals(8, kitten.get("prepareNumber").getAsInt());
        // The finish time is written out in ISO form with a "T".
        assertEquals("2016-04-01T00:00:00", kitten.get("finishTime").getAsString());
        // Each sick entry is a string pair: the date first, then the sickness type.
        String[][] sick = new Gson().fromJson(json.get("rabbitSickList"), String[][].class);
        assertEquals("腹泻", sick[0][1]);
        assertEquals("2016-05-20", sick[0][0].substring(0, 10));

        // Rabbit 15 exists but belongs to farm 8, so the reply says it does not exist and rabbit
        // is null.
        JsonObject other = post(URL_RABBIT_INFO, "id", "15", "start", "0");
        assertEquals("兔子不存在！", other.get("message").getAsString());
        assertTrue(other.get("rabbit").isJsonNull());
    }

    @Test
    public void sickMessagesOfTheFarmAndTheSystem() {
        // Of the three rows, the system's (farm 0) and farm 7's are listed and farm 8's is left
        // out; the farm's own entry comes second.
        sql("insert into sick_message(farmId,sickType) values (0,'系统'),(7,'自己'),(8,'别人')");
        List<SickBean> list = parse(post(URL_SICK_MSG), "sickmessagelist", new TypeToken<List<SickBean>>() {});
        assertEquals(2, list.size());
        assertEquals("自己", list.get(1).getSickType());
    }

    /**
     * Id "0" asks for a new message; any other id names an existing row to change.
     */
    JsonObject addSick(String id) {
        return post(URL_ADD_DISEASE, "sickMessage.sickfbType", "呼吸", "sickMessage.sickType", "感冒",
                "sickMessage.clearView", "清理", "sickMessage.normalSave", "无", "sickMessage.remark", "备注",
                "sickMessage.bedView", "看法", "sickMessage.id", id, "sickMessage.saveOnlyidea", "打针");
    }

    @Test
    public void addSick() {
        // The new message is stored under the signed-in farm 7.
        JsonObject json = addSick("0");
        assertEquals(200, new Gson().fromJson(json, IsSuceedBean.class).getStatus());
        assertEquals("打针", new SickMessageDao().selectOne("farmId=:farmId", "farmId", FARM).getSaveOnlyidea());

        // Row 9 belongs to farm 8; changing it is refused and both its farm and type stay as
        // inserted.
        sql("insert into sick_message(id,farmId,sickType) values (9,8,'别人')");
        json = addSick("9");
        assertEquals("操作异常，请重试！", json.get("message").getAsString());
        assertEquals(8, new SickMessageDao().findById(9).getFarmId());
        assertEquals("别人", new SickMessageDao().findById(9).getSickType());
    }

    @Test
    public void sickMessageProcessSavesAndDeletes() throws Exception {
        TutuRequest request = new TutuRequest();
        request.setParams(new ArrayList<NameValuePair>(List.of(new BasicNameValuePair("sickType", "瘟病"),
                new BasicNameValuePair("sickfbType", "a"), new BasicNameValuePair("bedView", "b"),
                new BasicNameValuePair("clearView", "c"), new BasicNameValuePair("saveOnlyidea", "d"),
                new BasicNameValuePair("remark", "e"), new BasicNameValuePair("normalSave", "f"),
                new BasicNameValuePair("weight", "1.5"))));
        TutuResponse response = new TutuResponse();
        SickMessageProcessAction save = new SickMessageProcessAction();
        // A POST with the form fields saves a message and returns null, leaving a redirect to the
        // list page.
        save.setMethod("POST");
        save.init1(request, response);
        assertNull(save.execute());
        assertEquals("sick-message.html", response.getRedirect());
        int id = new SickMessageDao().selectOne("sickType=:sickType", "sickType", "瘟病").getId();

        SickMessageProcessAction delete = new SickMessageProcessAction();
        // A GET with methodType "delete" and the saved id removes that row.
        delete.setMethod("GET");
        delete.setMethodType("delete");
        delete.setId(id);
        delete.init1(new TutuRequest(), new TutuResponse());
        delete.execute();
        assertNull(new SickMessageDao().findById(id));
    }

    @Test
    public void addTaskWithOneRabbitAndWithSeveral() throws Exception {
        // The execute time may be a bare date or a date with a time.
        assertEquals(1, rabbitsOf(addTask("Breeding", "2016-05-20", "11")));
        int id = addTask("Breeding", "2016-05-20 08:30:00", "11", "12");
        assertEquals(2, rabbitsOf(id));
        Task task = new TaskDao().findById(id);
        assertEquals(FARM, task.getFarmId());
        assertEquals(TaskType.Breeding, task.getTaskType());

        // The action's page returns "success" when given the stored task with its id reset to 0.
        AddTaskAction page = new AddTaskAction();
        page.setTask(task);
        task.setId(0);
        assertEquals("success", page.execute());
    }

    @Test
    public void queryParametersBind() {
        RabbitDao rabbits = new RabbitDao();
        // A null parameter binds as SQL NULL, and a list binds to "in".
        rabbits.executeUpdateImmediate("update Rabbit set earNumber=:ear where id=:id", "ear", null, "id", 12);
        assertNull(rabbits.findById(12).getEarNumber());
        assertEquals(2, rabbits.select("earNumber in :ears", "ears", Arrays.asList("A01", "B01")).size());
        // With the default order set to id descending, rabbit 15 (the highest id) comes first.
        rabbits.setDefaultOrder("id desc");
        assertEquals(15, rabbits.selectAll().get(0).getId());

        BaseJpaDao.ParamObj flag = new BaseJpaDao.ParamObj();
        flag.setValue(true);
        // A boolean binds as an integer column; an enum with a field config binds as a string and
        // its value becomes the enum's name.
        assertEquals(SqlType.INTEGER, BaseJpaDao.getSqlType(flag));
        BaseJpaDao.ParamObj type = new BaseJpaDao.ParamObj();
        type.setValue(TaskType.Sick);
        type.setConfig(new DatabaseFieldConfig("taskType"));
        assertEquals(SqlType.STRING, BaseJpaDao.getSqlType(type));
        assertEquals("Sick", type.getValue());
    }

    @Test
    public void requestValuesConvert() throws Exception {
        // A six-digit year and month is read as the first day of that month.
        assertEquals(GarUtils.parseDate("2016-05-01"), GarUtils.obj2Date("201605"));
        assertEquals(true, GarUtils.convertAll("true", boolean.class));
        assertEquals('y', GarUtils.convertAll("y", char.class));
    }

    @Test
    public void tasksOfADay() {
        int id = addTask("Breeding", "2016-05-20 08:30:00", "11", "12");
        addTask("Normal", "2016-05-21");
        // Asking for the start of 2016-05-20 returns only that day's task. rabbitCounts pairs each
        // task id with its rabbit count, both as strings.
        JsonObject json = post(URL_EVERY_TASK, "setTime", "2016-05-20 00:00:00");
        List<TaskBean> tasks = parse(json, "taskList", new TypeToken<List<TaskBean>>() {});
        assertEquals(1, tasks.size());
        assertEquals("Breeding", tasks.get(0).getTaskType());
        assertEquals("2016-05-20", tasks.get(0).getExecuteTime().substring(0, 10));
        assertEquals("[[\"" + id + "\",\"2\"]]", json.get("rabbitCounts").toString());
    }

    @Test
    public void taskDetail() {
        int id = addTask("Breeding", "2016-05-20", "11", "12");
        JsonObject json = post(URL_TASK_DETAIL, "id", String.valueOf(id));
        assertEquals(200, json.get("status").getAsInt());
        assertEquals("Breeding", json.getAsJsonObject("task").get("taskType").getAsString());
        assertEquals(2, json.getAsJsonArray("rabbitList").size());
    }

    @Test
    public void unfinishedTaskOfEachDay() {
        addTask("Normal", "2016-05-20 08:00:00");
        addTask("Normal", "2016-05-20 09:00:00");
        addTask("Normal", "2016-05-22");
        // Two unfinished tasks on the 20th and one on the 22nd yield two entries.
        List<TaskBean> tasks = parse(post(URL_UNDONE_TASK), "taskList", new TypeToken<List<TaskBean>>() {});
        assertEquals(2, tasks.size());
        assertEquals("未完成", tasks.get(0).getTaskState());
    }

    /**
     * Puts id and the task's id ahead of the given pairs, posts the submission, and fails with the
     * server's message unless the status is 200.
     */
    int update(int taskId, String... kv) {
        String[] all = new String[kv.length + 2];
        all[0] = "id";
        all[1] = String.valueOf(taskId);
        System.arraycopy(kv, 0, all, 2, kv.length);
        IsSuceedBean result = new Gson().fromJson(post(URL_REEDING, all), IsSuceedBean.class);
        assertEquals(result.getMessage(), 200, result.getStatus());
        return taskId;
    }

    @Test
    public void breedingChain() {
        int breeding = addTask("Breeding", "2016-05-20", "11", "12");
        // Values are paired by position within each key: rabbit 11 goes with cage c1 and 12 with
        // c2. The cage is stored on the rabbit.
        update(breeding, "rabbitList", "11", "rabbitList4", "c1", "rabbitList", "12", "rabbitList4", "c2");
        Task fetus = next(breeding, TaskType.Fetus);
        assertEquals("c1", new RabbitDao().findById(11).getCage());
        assertEquals(2, rabbitsOf(fetus.getId()));
        update(fetus.getId(), "rabbitList", "11", "rabbitList", "12", "rabbitList4", "c1", "rabbitList4", "c2");
        Task supplement = next(fetus.getId(), TaskType.Supplement);
        assertEquals(RabbitState.怀孕期, new RabbitDao().findById(11).getRabbitState());
        update(supplement.getId(), "rabbitList", "11", "rabbitList", "12", "rabbitList4", "c1", "rabbitList4", "c2");
        Task expected = next(supplement.getId(), TaskType.ExpectedDate);
        update(expected.getId(), "rabbitList", "11", "rabbitList", "12", "rabbitList4", "c1", "rabbitList4", "c2");
        Task realTime = next(expected.getId(), TaskType.RealTime);
        // The birth task lands 30 days after the 2016-05-20 breeding day.
        assertEquals("2016-06-19", String.format("%tF", realTime.getExecuteTime()));

        // rabbitList2 gives the kitten counts for the does, 7 and 6, in the same order.
        update(realTime.getId(), "rabbitList", "11", "rabbitList", "12", "rabbitList2", "7", "rabbitList2", "6");
        List<Task> children = new TaskDao().select("fatherId=:fatherId", "fatherId", realTime.getId());
        // Submitting the birth spawns 13 child tasks, each holding both does, and the doe moves to
        // the nursing state.
        assertEquals(13, children.size());
        for (Task child : children) {
            assertEquals(child.getTaskType().name(), 2, rabbitsOf(child.getId()));
        }
        assertEquals(RabbitState.哺乳期, new RabbitDao().findById(12).getRabbitState());
        Task ablactation = next(realTime.getId(), TaskType.Ablactation);
        JsonObject detail = post(URL_TASK_DETAIL, "id", String.valueOf(ablactation.getId()));
        // The weaning task starts from the 7 kittens recorded for the first doe at birth.
        assertEquals(7, detail.getAsJsonArray("rabbitList2").get(0).getAsJsonObject().get("prepareNumber").getAsInt());

        // After weaning, the doe is back to the empty state and the task is done.
        update(ablactation.getId(), "rabbitList", "11", "rabbitList", "12", "rabbitList2", "6", "rabbitList2", "5");
        assertEquals(RabbitState.空怀期, new RabbitDao().findById(12).getRabbitState());
        assertEquals(TaskState.已完成, new TaskDao().findById(ablactation.getId()).getTaskState());
    }

    @Test
    public void sickTaskWithEachResult() {
        int sick = addTask("Sick", "2016-05-20", "11", "12", "13", "14");
        // Rabbits 11–14 get results 0–3 in order; result 0 marks rabbit 11 dead.
        update(sick, "rabbitList", "11", "rabbitList", "12", "rabbitList", "13", "rabbitList", "14",
                "rabbitList2", "0", "rabbitList2", "1", "rabbitList2", "2", "rabbitList2", "3");
        assertEquals(RabbitState.死亡, new RabbitDao().findById(11).getRabbitState());
        TaskRabbitDao taskRabbits = new TaskRabbitDao();
        for (int rabbit = 11; rabbit <= 14; rabbit++) {
            assertEquals(rabbit - 11, taskRabbits.selectOne("taskId=:taskId and rabbitId=:rabbitId",
                    "taskId", sick, "rabbitId", rabbit).getFinishResult());
        }
        // results 2 and 3 go on as a new sick task of that rabbit
        assertEquals(6, taskRabbits.select("taskType=:taskType", "taskType", TaskType.Sick).size());
        assertEquals(2, new TaskDao().select("taskType=:taskType and taskState=:taskState",
                "taskType", TaskType.Sick, "taskState", TaskState.未完成).size());
    }

    @Test
    public void updateWithoutLocalFarmAsksToSignInAgain() {
        int id = addTask("Normal", "2016-05-20");
        // With no local farm row, the submission asks to sign in again and the task stays
        // unfinished.
        sql("delete from farm");
        JsonObject json = post(URL_REEDING, "id", String.valueOf(id));
        assertEquals("请重新登录！", json.get("message").getAsString());
        assertEquals(TaskState.未完成, new TaskDao().findById(id).getTaskState());
    }

    @Test
    public void repeatedUpdateIsRefused() {
        // The first submission succeeds with only the id; a second one for the same task returns
        // status 0.
        int id = update(addTask("Normal", "2016-05-20"));
        JsonObject json = post(URL_REEDING, "id", String.valueOf(id));
        assertEquals(0, json.get("status").getAsInt());
        assertEquals("任务已提交，禁止重复提交！", json.get("message").getAsString());
    }
}

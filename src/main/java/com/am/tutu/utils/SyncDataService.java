/*
 * Collects the current farm's locally recorded inserts, updates and deletes from the changes table
 * and posts them as JSON to the sync server, with the stored sync time as begin and the current
 * time as end. The server's reply replaces local rows. On a 200 status, deleteCache and saveData
 * run in one database transaction, then cleanData drops change markers and the new sync time is
 * stored. The early-exit paths of syncData and both result callbacks end in doAfter, which runs
 * the caller's callback at most once. One shared instance holds that callback, the pending sync
 * time and the cached sync mode.
 */
package com.am.tutu.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.am.base.BaseJpaDao;
import com.am.rabbit.dao.FarmDao;
import com.am.rabbit.dao.RabbitDao;
import com.am.rabbit.dao.SickMessageDao;
import com.am.rabbit.dao.TaskDao;
import com.am.rabbit.dao.TaskRabbitDao;
import com.am.rabbit.module.Changes;
import com.am.rabbit.pojo.Rabbit;
import com.am.rabbit.pojo.SickMessage;
import com.am.rabbit.pojo.Task;
import com.am.rabbit.pojo.TaskRabbit;
import com.am.tutu.action.dao.ChangeDao;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.SyncBean;
import com.am.tutu.control.MyToast;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.http.RequestServerTask;
import com.am.tutu.sqlite.DatabaseHelper;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 本地数据同步服务
 */
public class SyncDataService implements RequestServerTask.OnRequestServerResultListener, Constant{
	/**
	 * Set to 1 by postChanges before each sync request; it stays -1 until the first one.
	 */
	public  int whichPost = -1;  //1为提交sync
	private static SyncDataService instance;
	private Context context;
	private int _syncMode=0;
	
	public static SyncDataService getInstance(Context context){
		if(instance == null) {
            synchronized (SyncDataService.class) {
                if (instance == null) {
                	instance = new SyncDataService(context);
                }
            }
		}
		// Replaced on every call, even when the instance already exists, so toasts and preference
		// reads use the most recent caller's context.
		instance.context = context;
		return instance;
	}
	
	private SyncDataService(Context context){
		this.context = context;
		init();
	}
	
	public Context getContext(){
		return context;
	}
	
	private void init(){
		

	}
	
    /**
     * Callback stored by syncData and consumed by doAfter.
     */
    private Runnable afterSyncRun;
	
    public void doAfter() {
    	// The field is cleared before the callback runs, so a second doAfter does nothing. A
    	// callback that starts a new sync keeps its own newly stored callback.
    	Runnable r = afterSyncRun;
    	afterSyncRun = null;
    	if(r != null)
    		r.run();
    }
    
    /**
     * 同步用户数据
     * @param doAfterSync 同步结束后执行
     */
	public void syncData(Runnable doAfterSync){
		// Stored before the network check so the early return can still run it.
		this.afterSyncRun = doAfterSync;
    	if (!NetUtils.isNetworkAvaliable(context, true)) {
    		new MyToast(context, "当前网络不可用！");
    		doAfter();
			return;
		}
    	// syncChanges only reads local data and starts the request. An error while building the
    	// upload is logged and ends the round at once.
    	try{
    		syncChanges();
    	}catch(Throwable e){
    		Log.e("zm_tutu", "sync error", e);
    		doAfter();
    	}
	}
	
	/**
	 * Set to the request's end time by postChanges, possibly replaced by the server's time in
	 * saveData, and saved by saveSyncTime only after a successful round.
	 */
	String lastSyncTime;

	public void postChanges(String uploads) {
		whichPost = 1;
		List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
		
		String begin = SharedPreferencesUtil.getSyncTime(context);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = sdf.format(new Date(System.currentTimeMillis()));
		// Kept so that a successful round can store this end time as the begin of the next
		// request.
		lastSyncTime = now;
		paramslist.add(new BasicNameValuePair("begin", begin));
		paramslist.add(new BasicNameValuePair("end", now));
		paramslist.add(new BasicNameValuePair("uploads", uploads));
		// The result listener is this instance, so the reply goes through parseData and then
		// onLoadDataSuccess or onLoadDataFailed.
		RequestServerTask task = new RequestServerTask(context, "http://203.0.113.10/rabbit2/sync/sync-server.html?", paramslist, this);
		task.setPromptMessage("数据同步中，务必不要中断...");
		task.setDelayProgress(true);
		// parseData actually yields a SyncBean, which onLoadDataSuccess casts back.
		task.execute(BaseBean.class);
	}
	
	/**
	 * For farm, task, taskrabbit, rabbit and sick_message it gathers the deleted ids and the
	 * inserted and updated rows, packs them into one Changes object and posts it. Only inserted
	 * and updated rows are limited to the current farm; deletes are taken for the whole table.
	 */
	private void syncChanges() {
		ChangeDao change = new ChangeDao();
		
		Changes changes = new Changes();
		int farmID=0;
		// All filters come from this id. For example, id 7 gives "id=7" for the farm table and
		// "farmId=7" for tasks, rabbits and sick messages.
		farmID=HttpPostBase.getId();
		FarmDao farm = new FarmDao();
		String farmwhere0 = "id=" + farmID;
		changes.setDeletedFarms(getDeletes(change, "farm"));
		changes.setAddedFarms(getChangeList(change, "farm", farm, "insert", farmwhere0));
		changes.setUpdatedFarms(getChangeList(change, "farm", farm, "update", farmwhere0));
		
		TaskDao task = new TaskDao();
		String farmwhere = "farmId=" + farmID;
		changes.setDeletedTasks(getDeletes(change, "task"));
		changes.setAddedTasks(getChangeList(change, "task", task, "insert", farmwhere));
		changes.setUpdatedTasks(getChangeList(change, "task", task, "update", farmwhere));
		
		TaskRabbitDao taskrabbit = new TaskRabbitDao();
		// Task links are limited through their task's farmId rather than a column of their own.
		String tfarmwhere = "taskId in (select id from task where farmId=" + farmID + ")";
		changes.setDeletedTaskRabbits(getDeletes(change, "taskrabbit"));
		changes.setAddedTaskRabbits(getChangeList(change, "taskrabbit", taskrabbit, "insert", tfarmwhere));
		changes.setUpdatedTaskRabbits(getChangeList(change, "taskrabbit", taskrabbit, "update", tfarmwhere));
		
		RabbitDao rabbit = new RabbitDao();
		String rfarmwhere = "farmId=" + farmID;
		changes.setDeletedRabbits(getDeletes(change, "rabbit"));
		changes.setAddedRabbits(getChangeList(change, "rabbit", rabbit, "insert", rfarmwhere));
		changes.setUpdatedRabbits(getChangeList(change, "rabbit", rabbit, "update", rfarmwhere));
		
		SickMessageDao sick = new SickMessageDao();
		String sfarmwhere = "farmId=" + farmID;
		changes.setDeletedSicks(getDeletes(change, "sick_message"));
		changes.setAddedSicks(getChangeList(change, "sick_message", sick, "insert", sfarmwhere));
		changes.setUpdatedSicks(getChangeList(change, "sick_message", sick, "update", sfarmwhere));
		String data = NetUtils.newGson().toJson(changes);  //本地修改的数据
		postChanges(data);
	}
	
	/**
	 * Returns the id and did columns of each delete record for the table. An empty result becomes
	 * the shared immutable empty list.
	 */
	private List<int[]> getDeletes(ChangeDao change, String name){  //查询该表本地删除记录的id和did
		
		change.setTyped(false);
		List list = change.selectNative("select id,did from changes where name=:name and type='delete'", "name", name);
		if(list.size()<=0)
			list = Collections.emptyList();
		return list;
	}
	
	/**
	 * Selects full rows of the named table whose id appears as did in change records of the given
	 * type, further limited by where. The table name and where are pasted into the SQL, so callers
	 * pass fixed fragments; only name and type are bound.
	 */
	private <T> List<T> getChangeList(ChangeDao change,String name, BaseJpaDao<T> dao,
			String type, String where) {
		change.setTyped(false);
		return dao.selectNative("select * from " + name + " where id in (select did from changes where name=:name and type=:type) and " + where, "name", name, "type", type);
	}
	
	/**
	 * Removes rows of the table that were recorded as local inserts and match where, and returns
	 * the count from executeNative.
	 */
	private int deleteInsertChange(ChangeDao change,String name, String where){   //删除一个表中本地新增的记录
		
		return change.executeNative("delete from " + name + " where id in (select did from changes where name=:name and type='insert') and " + where, "name", name);
	}
	
	/**
	 * Deletes every row matching where without consulting the changes table.
	 */
	private int deleteFarmData(ChangeDao change,String name, String where){   //删除一个表中满足条件的数据
		
		return change.executeNative("delete from " + name + " where " + where);
	}
	
	/**
	 * Removes change markers of the table whose columns match where, usually a did filter.
	 */
	private int deleteChange(ChangeDao change,String name, String where){   //删除一个表的修改数据的标志
		
		return change.executeNative("delete from changes where name=:name and " + where, "name", name);
	}

	@Override
	public void onLoadDataSuccess(BaseBean result) {
		try{
			SyncBean data=(SyncBean)result;
			int state=data.getStatus();
			// For any other status nothing is saved, the sync time is kept and only doAfter runs.
			if (state==200){  //返回状态200才要
				try{
					// 删除本地数据和保存服务器数据在同一个事务里，保存失败时删除的数据一并恢复
					SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
					db.beginTransaction();
					try{
						// Deleting first lets the server's rows be inserted under the same ids,
						// and local inserts are dropped before the server's versions arrive.
						deleteCache(data);
						saveData(data);
						db.setTransactionSuccessful();
					}finally{
						db.endTransaction();
					}
					// Runs after the commit, outside the transaction. If it throws, the failure
					// toast shows and the sync time is not saved.
					cleanData(data);
					new MyToast(context, "同步成功");
					saveSyncTime();
				}catch(Throwable e){
		    		Log.e("zm_tutu", "sync error", e);
		    		new MyToast(context, "同步失败");
				}

			}
			
		}finally{
			doAfter();
		}
	}

	@Override
    public void onLoadDataFailed(String prompt) {
    	try{
    		new MyToast(getContext(), prompt);
    	}finally{
    		doAfter();
    	}
	}
    
	@Override
	public BaseBean parseData(String content){
		SyncBean result = null;
		try
		{
			// 先校验是否为合法的JSON
			new JSONObject(content);
 
			Gson gson=NetUtils.newGson();
			
			result=gson.fromJson(content, SyncBean.class);
			
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
 
		return result;
	}
	
	/**
	 * 保存本次更新时间
	 */
	private void saveSyncTime() {
		// This value becomes the begin parameter of the next postChanges.
		SharedPreferencesUtil.saveSyncTime(context, lastSyncTime);
	}
	
	/**
	 * Acts only when both the task and task-link lists are present; otherwise it deletes nothing
	 * and returns false. It removes by id each returned task with its links, the farm, rabbits and
	 * sick messages, and then the farm's locally inserted rows.
	 */
	public boolean deleteCache(SyncBean data){
		boolean ret = false;
		if(data != null && data.getTasks() != null && data.getTaskRabbits() != null){
			StringBuilder sb = new StringBuilder("(");
			TaskDao dao = new TaskDao();
			// An empty list would yield "()", which is not valid SQL, so it is skipped.
			if(!data.getTasks().isEmpty()) {
				for(Task t : data.getTasks()) {
					sb.append(t.getId()).append(',');
				}
				// Drops the trailing comma. For example, ids 4 and 9 give "(4,9," and then
				// "(4,9)".
				sb.setLength(sb.length() - 1);
				sb.append(")");
				dao.executeNative("delete from task where id in " + sb.toString());
				// Clears every link of each returned task; saveData then inserts the links the
				// server sent.
				dao.executeNative("delete from taskrabbit where taskId in " + sb.toString());
			}	
			if(data.getFarm()!=null){
				dao.executeNative("delete from farm where id=" + data.getFarm().getId());
			}
			if(data.getRabbits()!=null && !data.getRabbits().isEmpty()){
				sb.setLength(0);
				sb.append("(");
				for(Rabbit t : data.getRabbits()) {
					sb.append(t.getId()).append(',');
				}
				sb.setLength(sb.length() - 1);
				sb.append(")");
				dao.executeNative("delete from rabbit where id in " + sb);
			}
			if(data.getSicks()!=null && !data.getSicks().isEmpty()){
				sb.setLength(0);
				sb.append("(");
				for(SickMessage t : data.getSicks()) {
					sb.append(t.getId()).append(',');
				}
				sb.setLength(sb.length() - 1);
				sb.append(")");
				dao.executeNative("delete from sick_message where id in " + sb);
			}
			int farmID=0;
			farmID=HttpPostBase.getId();
			ChangeDao change = new ChangeDao();
			String tfarmwhere = "taskId in (select id from task where farmId=" + farmID + ")";
			// Runs before the task deletion because its filter finds links through the task table.
			// Once locally inserted tasks are gone, their links would no longer match.
			deleteInsertChange(change, "taskrabbit", tfarmwhere);
			
			String farmwhere = "farmId=" + farmID;
			deleteInsertChange(change, "task", farmwhere);
			
			String rfarmwhere = "farmId=" + farmID;
			deleteInsertChange(change, "rabbit", rfarmwhere);
			
			String sfarmwhere = "farmId=" + farmID;
			deleteInsertChange(change, "sick_message", sfarmwhere);
			
			ret = true;
		}
		return ret;
		
	}
	
	/**
	 * Returns -1 without saving when the task or task-link list is missing, otherwise 0 after
	 * inserting each returned object.
	 */
	public int saveData(SyncBean data) throws Exception{
		int ret = -1;
		if(data!=null && data.getTasks()!=null&& data.getTaskRabbits()!=null){
			ret = 0;
			TaskDao tdao = new TaskDao();
			tdao.beginTransaction();
			try{
				if(data.getTime()!=null){
					// The server's time, when given, is stored instead of the device clock as the
					// next begin.
					lastSyncTime=data.getTime();
				}
				if(data.getTasks() != null){
					for(Task t : data.getTasks()){
						tdao.newObjectImmediate(t);
					}
					TaskRabbitDao tr = new TaskRabbitDao();
					for(TaskRabbit tt : data.getTaskRabbits()){
						tr.newObjectImmediate(tt);
					}
				}
				if(data.getFarm()!=null){
					FarmDao fd = new FarmDao();
					fd.newObjectImmediate(data.getFarm());
				}
				if(data.getRabbits()!=null){
					RabbitDao rd = new RabbitDao();
					for(Rabbit r : data.getRabbits()){
						rd.newObjectImmediate(r);
					}
				}
				if(data.getSicks()!=null){
					SickMessageDao sd = new SickMessageDao();
					for(SickMessage m : data.getSicks()){
						sd.newObjectImmediate(m);
					}
				}
				tdao.commitTransaction();
			}finally{
				tdao.rollbackTransaction();
			}
		}
		return ret;
	}
	
	/**
	 * Removes change records: first the ids the server lists in deleteDeletes, then the markers
	 * for the farm row and for the rows of each table belonging to the farm. Returns the summed
	 * counts. It runs after saveData, so the did subqueries also match the rows just saved.
	 */
	private int cleanData(SyncBean data) throws Exception{
		int ret = 0;
		ChangeDao change = new ChangeDao();
		if(data.getDeleteDeletes() != null && data.getDeleteDeletes().size() > 0){
			ret += change.executeNative("delete from changes where id in :ids", "ids", data.getDeleteDeletes());
		}
		int farmID=0;
		farmID=HttpPostBase.getId();
		// The farm's own marker is matched by did equal to the farm id.
		String farmwhere0 = "did=" + farmID;  
		ret += deleteChange(change, "farm", farmwhere0);
		
		String tfarmwhere = "did in (select id from taskrabbit where taskId in (select id from task where farmId=" + farmID + "))";
		ret += deleteChange(change, "taskrabbit", tfarmwhere);
		
		String farmwhere = "did in (select id from task where farmId=" + farmID + ")";
		ret += deleteChange(change, "task", farmwhere);
		
		String rfarmwhere = "did in (select id from rabbit where farmId=" + farmID + ")";
		ret += deleteChange(change, "rabbit", rfarmwhere);
		
		String sfarmwhere = "did in (select id from sick_message where farmId=" + farmID + ")";
		ret += deleteChange(change, "sick_message", sfarmwhere);
		return ret;
	}
	
	/**
	 * A value below 1 falls back to the stored mode, then to 3 (local actions).
	 */
	public int getSyncMode() {
		// A value found here is cached, so preferences are read again only after setSyncMode
		// stores a value below 1.
		if(_syncMode < 1)
			_syncMode = SharedPreferencesUtil.getSyncMode(context);
		if(_syncMode < 1)
			_syncMode = 3;
		return _syncMode;
	}
	
	/**
	 * Persists and caches the mode.
	 */
	public void setSyncMode(int mode) {
		SharedPreferencesUtil.saveSyncMode(context, mode);
		_syncMode = mode;
	}
	
	/**
	 * Reopens the database helper with the given context, deletes the farm's tasks, links and
	 * rabbits, resets the stored sync time so the next request sends that early begin, and then
	 * logs out.
	 */
	public void reset(Context context) {
		DatabaseHelper.init(context);
		clearFarmData();		
		SharedPreferencesUtil.saveSyncTime(context, "2000-01-01");

		SharedPreferencesUtil.doLogout(context);
	}
	
	/**
	 * Deletes links before tasks, since the link filter reads the task table.
	 */
	private void clearFarmData(){
		ChangeDao change = new ChangeDao();
		int farmID=0;
		farmID=HttpPostBase.getId();
		String tfarmwhere = "taskId in (select id from task where farmId=" + farmID + ")";
		deleteFarmData(change, "taskrabbit", tfarmwhere);
		
		String farmwhere = "farmId=" + farmID;
		deleteFarmData(change, "task", farmwhere);
		
		String rfarmwhere = "farmId=" + farmID;
		deleteFarmData(change, "rabbit", rfarmwhere);
		
	}
}

/*
 * Reads and writes one SQLite database through a single connection that the constructor opens
 * writable and every method shares until closeDB closes it. The add methods insert whole lists
 * inside one transaction each, so a list is stored completely or not at all. The query methods run
 * raw SELECTs, walk the cursor and copy each row into a new bean by column name, returning an
 * empty list when nothing matches. Cursor-returning methods leave closing to the caller, while the
 * list-returning ones close their cursor themselves.
 */
package com.am.tutu.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.am.rabbit.pojo.Task;
import com.am.rabbit.pojo.TaskRabbit;
import com.am.tutu.activity.MainActivity;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.DetailBean;
import com.am.tutu.bean.NewSelectBean;
import com.am.tutu.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private DatabaseHelper helper;
	public SQLiteDatabase getDb() {
		return db;
	}

	public DatabaseHelper getHelper() {
		return helper;
	}

	/**
	 * Assigned once in the constructor and used by every method, so closeDB must be the last call
	 * on this manager.
	 */
	private SQLiteDatabase db;
	private BaseBean bean; 
	public DBManager(Context context) {
		
		helper = new DatabaseHelper(context);
		 db = helper.getWritableDatabase();
	}
	public void addNews(List <NewSelectBean> NewSelectBeans ){
		// Each insert runs inside this transaction: if any row throws, setTransactionSuccessful is
		// skipped and endTransaction in the finally block rolls back every row of the batch.
		db.beginTransaction();  
    	try {
    		for (NewSelectBean newSelectBean : NewSelectBeans) {
    			// The statement gives no column list, so the values must follow the table's column
    			// order: null fills the first column, then the farm id from MainActivity.farmId
    			// and four bean fields.
    			db.execSQL("INSERT INTO news VALUES(null,?,?,?,?,?)", new Object[]{MainActivity.farmId,
    					newSelectBean.getId(),newSelectBean.getTitle(),
    					newSelectBean.getContent(),newSelectBean.getSource()});  
			}  
    		
        	
            db.setTransactionSuccessful();  
        } finally {  
        	
            db.endTransaction();  
        }  
    	Log.i("zm_tutu", "add news "+"完成");

	}
	public void addtaskRabbit(List<TaskRabbit> taskRabbits) {
		db.beginTransaction();  
    	try {
    		for (TaskRabbit taskRabbit : taskRabbits) {
    			// Eight positional values, matching taskrabbit's column order and count; the row
    			// id is taken from the object, not generated.
    			db.execSQL("INSERT INTO taskrabbit VALUES(?,?,?,?,?,?,?,?)", new Object[]{
    					taskRabbit.getId(),taskRabbit.getTaskId(),
    					taskRabbit.getTaskType(),taskRabbit.getFinishTime(),
    					taskRabbit.getRabbitId(),taskRabbit.getFinishResult(),
    					taskRabbit.getPrepareNumber(),taskRabbit.getPrepareString()
    					});  
			}  
        	
            db.setTransactionSuccessful();  
        } finally {  
        	
            db.endTransaction();  
        }
    	Log.i("zm_tutu", "add taskRabbit"+"完成");
	}
	public void addTask(List<Task>list) {
		db.beginTransaction();  
    	try {
    		for (Task task : list) {
    			// Eleven positional values in task's column order; queryTask later reads the same
    			// columns back by name.
    			db.execSQL("INSERT INTO task VALUES(?,?,?,?,?,?,?,?,?,?,?)", new Object[]{task.getId(),
        				task.getFarmId(),task.getEstablishTime(), task.getExecuteTime(),
        				task.getTaskType(),task.getFatherId(), task.getTaskState(), task.getFinishTime(),
        				task.getTaskDetail(), task.getSolution(), task.getRemarks()});  
			}  
        	
            db.setTransactionSuccessful();  
        } finally {  
        	
            db.endTransaction();  
        }  
    	Log.i("zm_tutu", "add detail"+"完成");
	}
	
	public ArrayList<TaskBean> getTaskLst(String currentTime){
		db.execSQL("select * from task where executeTime=?", new Object[]{currentTime});
		
		return null;
		
	}
	public void delete() {
		// The two deletes run as separate statements outside any transaction, and the news and
		// detail tables are left untouched.
		db.execSQL("delete from task ");
		db.execSQL("delete from taskrabbit ");
		Log.i("zm_tutu", "delete "+"完成");
	}

	public void executeSql(String sql) {
		// Runs the given text as a single statement with no parameter binding.
		db.execSQL(sql);
	}

	public void updateNews(NewSelectBean newSelectBean) {
		ContentValues cv = new ContentValues();
		cv.put("newsId", newSelectBean.getId());
		cv.put("title", newSelectBean.getTitle());
		cv.put("content", newSelectBean.getContent());
		cv.put("sourse", newSelectBean.getSource());
		// Matches rows by newsId and also writes newsId itself, so the key stays the same; when no
		// row matches, nothing is updated and no row is added.
		db.update("news", cv, "newsId = ?", new String[] { String.valueOf(newSelectBean.getId()) });
		Log.i("zm_tutu", "update "+"完成");
	}
	public void deleteOldPerson(NewSelectBean person) {

	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {

		// Using the SQLiteDatabase after this throws IllegalStateException.
		db.close();

	}

	public void deleteDatabase() {

	}

	/**
	 * 查询task表
	 */
	public List<TaskBean> queryTask(String currentTime) {
		ArrayList<TaskBean> taskList=new ArrayList<TaskBean>();
		// Rows are chosen by exact text equality on executeTime, so currentTime must match the
		// stored string character for character.
		Cursor c =  queryTheTask(currentTime);
		while (c.moveToNext()) {
			TaskBean bean = new TaskBean();
			// getColumnIndex returns -1 for a column the cursor lacks, and reading index -1 then
			// fails.
			bean.setId(c.getInt(c.getColumnIndex("_id")));
			bean.setFarmId(c.getInt(c.getColumnIndex("farmId")));
			// The father id is read from the column named fartherId.
			bean.setFatherId(c.getInt(c.getColumnIndex("fartherId")));
			bean.setTaskState(c.getString(c.getColumnIndex("taskState")));
			bean.setRemarks(c.getString(c.getColumnIndex("remarks")));
			bean.setEstablishTime(c.getString(c.getColumnIndex("establishTime")));
			bean.setExecuteTime(c.getString(c.getColumnIndex("executeTime")));
			bean.setFinishTime(c.getString(c.getColumnIndex("finishTime")));
			bean.setSolution(c.getString(c.getColumnIndex("solution")));
			// taskDetail is read back as an int.
			bean.setTaskDetail(c.getInt(c.getColumnIndex("taskDetail")));
			bean.setTaskType(c.getString(c.getColumnIndex("taskType")));
			taskList.add(bean);
		}
		// Closed after the loop has consumed every row; a query with no rows yields an empty list.
		c.close();
		Log.i("zm_tutu", "query taskBean "+"完成");
		return taskList;
	}
	/**
	 * 查询news表
	 */
	public List<NewSelectBean> queryNews() {
		ArrayList <NewSelectBean> selectBeanArrayList = new ArrayList<>();
		Cursor c =  queryTheCursorNews();
		while (c.moveToNext()) {
			NewSelectBean newSelectBean = new NewSelectBean();
			int id = c.getInt(c.getColumnIndex("newsId"));
			String title = c.getString(c.getColumnIndex("title"));
			String content = c.getString(c.getColumnIndex("content"));
			// The news column is spelled "sourse", and the same spelling is used in updateNews.
			String source = c.getString(c.getColumnIndex("sourse"));
			newSelectBean.setId(id);
			newSelectBean.setTitle(title);
			newSelectBean.setContent(content);
			newSelectBean.setSource(source);
			selectBeanArrayList.add(newSelectBean);
		}
		c.close();
		Log.i("zm_tutu", "query news"+"完成");
		return selectBeanArrayList;
	}
	/**
	 * 查询detail表
	 */
	public List<DetailBean> queryDetail() {
		ArrayList <DetailBean> detailList = new ArrayList<>();
		Cursor c =  queryTheCursorDetail();
		while (c.moveToNext()) {
			DetailBean detailBean = new DetailBean();
			// detailId is read as a String, and so are the amount columns.
			String id = c.getString(c.getColumnIndex("detailId"));
			String time = c.getString(c.getColumnIndex("time"));
			String type = c.getString(c.getColumnIndex("type"));
			String money = c.getString(c.getColumnIndex("money"));
			detailBean.setId(id);
			detailBean.setAddTime(time);
			detailBean.setAddType(type);
			detailBean.setMoney(money);
			detailList.add(detailBean);
		}
		c.close();
		Log.i("zm_tutu", "query detail"+"完成");
		return detailList;
	}
	/**
	 * 查询NEWS表中所有数据
	 */
	public Cursor queryTheCursorNews() {
		// The caller owns the returned cursor and must close it, as queryNews does.
		return db.rawQuery("SELECT * FROM news", null);	}
	/**
	 * 查询DETAIL表中所有数据
	 */
	public Cursor queryTheCursorDetail() {
		return db.rawQuery("SELECT * FROM detail", null);	}
	/**
	 * 查询task表
	 */
	public Cursor queryTheTask(String currentTime) {
		// currentTime is bound as a parameter rather than concatenated into the SQL text.
		return db.rawQuery("select * from task where executeTime=?", new String[]{currentTime});
		
	}

}

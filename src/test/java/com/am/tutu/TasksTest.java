package com.am.tutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.am.rabbit.dao.FarmDao;
import com.am.rabbit.dao.RabbitDao;
import com.am.rabbit.dao.TaskRabbitDao;
import com.am.rabbit.module.RabbitState;
import com.am.rabbit.pojo.Farm;
import com.am.tutu.activity.AddTaskActivity;
import com.am.tutu.activity.NumberActivity;
import com.am.tutu.activity.TaskDetailEditActivity;
import com.am.tutu.activity.TreatmentAcivity;
import com.am.tutu.fragment.EveryTaskFragment;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.sqlite.DatabaseHelper;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * 任务：新建、每日任务、完成各类任务、自定义治疗方案
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	ActivityController<FragmentActivity> main;
	EveryTaskFragment tasks;
	String today = DAY.format(new Date());

	@Before
	public void farm() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new DatabaseHelper(RuntimeEnvironment.getApplication());
		SharedPreferencesUtil.saveFarmId(RuntimeEnvironment.getApplication(), 7);
		HttpPostBase.InitLoginFlag(Robolectric.buildActivity(Activity.class).get());
		sql("insert into farm(id,buildingNumber,floorNumber,houseNumber) values (7,1,1,5)");
		sql("insert into rabbit(id,farmId,earNumber,cage) values (11,7,'A1-001','1'),(12,7,'A1-002','2'),(13,7,'A1-003','3'),(14,7,'A1-004','4')");
		sql("insert into sick_message(sickfbType,sickType,bedView,clearView,saveOnlyidea,remark,normalSave) values ('01呼吸','感冒','0','0','打针','0','0')");
		main = Robolectric.buildActivity(FragmentActivity.class).setup();
		tasks = new EveryTaskFragment();
		main.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tasks).commit();
		ShadowLooper.idleMainLooper();
	}

	static void sql(String sql) {
		DatabaseHelper.getInstance().getWritableDatabase().execSQL(sql);
	}

	static void click(View v) {
		try {
			Field last = ClickUtil.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T started(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** 点最近弹出的列表的第position项 */
	static void popup(int position) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView lv = (ListView) pop.getContentView().findViewById(R.id.lv_addtype);
		lv.performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	/** 兔笼列表第一组里的格子 */
	static List<View> cells(Activity a, int listId) {
		ExpandableListView elv = (ExpandableListView) a.findViewById(listId);
		GridView grid = (GridView) elv.getExpandableListAdapter().getChildView(0, 0, true, null, elv).findViewById(R.id.gv_task);
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			cells.add(grid.getAdapter().getView(i, null, grid));
		}
		return cells;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String plus(String day, int days) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(DAY.parse(day));
		c.add(Calendar.DAY_OF_MONTH, days);
		return DAY.format(c.getTime());
	}

	/** 日历条翻到day所在的一周，点那一天，返回当天的任务 */
	List<String> day(String day) throws Exception {
		View v = tasks.getView();
		String sunday = plus(day, 1 - dow(day));
		while (true) {
			String shown = plus(text(v, R.id.tv_task_day), 1 - dow(text(v, R.id.tv_task_day)));
			if (shown.equals(sunday)) {
				break;
			}
			click(v.findViewById(shown.compareTo(sunday) < 0 ? R.id.tv_next_week : R.id.tv_last_week));
		}
		click(((ViewGroup) v.findViewById(R.id.calendar_strip)).getChildAt(dow(day) - 1));
		assertEquals(day, text(v, R.id.tv_task_day));
		ListView lv = (ListView) v.findViewById(R.id.lv_task);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			TextView amount = (TextView) row.findViewById(R.id.tv_task_amount);
			rows.add(text(row, R.id.tv_task_name) + (amount.getVisibility() == View.VISIBLE ? amount.getText() : ""));
		}
		return rows;
	}

	/** 打开day那天名为name的任务 */
	TaskDetailEditActivity open(String day, String name) throws Exception {
		int i = day(day).indexOf(name);
		ListView lv = (ListView) tasks.getView().findViewById(R.id.lv_task);
		lv.performItemClick(null, i, 0);
		ShadowLooper.idleMainLooper();
		return started(main.get());
	}

	static void commit(TaskDetailEditActivity detail) {
		click(detail.findViewById(R.id.tv_task_done));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	/** 在日历条上选day，新建任务：type 0 配种，1 疾病治疗，2 自建任务 */
	AddTaskActivity newTask(String day, int type, int... rabbits) throws Exception {
		day(day);
		click(tasks.getView().findViewById(R.id.tv_new_task));
		AddTaskActivity add = started(main.get());
		if (type > 0) {
			click(add.findViewById(R.id.task_root));
			popup(type);
		}
		if (type < 2) {
			List<View> cells = cells(add, type == 0 ? R.id.ep_task : R.id.el_disease);
			for (int i : rabbits) {
				click(cells.get(i));
			}
			click(add.findViewById(R.id.tv_task_done));
		}
		return add;
	}

	static void done(Activity add) {
		assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
	}

	@Test
	public void newTasksShowOnTheirDaysWithTheirRabbits() throws Exception {
		String day2 = plus(today, 1), day3 = plus(today, 2);
		done(newTask(today, 0, 0, 1));
		done(newTask(day2, 1, 2));
		AddTaskActivity own = newTask(day3, 2);
		click(own.findViewById(R.id.ensure_btn));
		assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) own.findViewById(R.id.et_task_name)).setText("清理兔舍");
		click(own.findViewById(R.id.ensure_btn));
		done(own);

		main.pause().resume();
		assertEquals(Arrays.asList("配种(2只)"), day(today));
		assertEquals(Arrays.asList("疾病(1只)"), day(day2));
		assertEquals(Arrays.asList("自建任务-清理兔舍"), day(day3));
		assertTrue(marked(day3));
		assertTrue(!marked(plus(today, 3)));
	}

	/** 日历条上day那天带红点（有未完成的任务） */
	boolean marked(String day) throws Exception {
		day(day);
		ViewGroup strip = (ViewGroup) tasks.getView().findViewById(R.id.calendar_strip);
		ViewGroup cell = (ViewGroup) strip.getChildAt(dow(day) - 1);
		return ((TextView) cell.getChildAt(1)).getText().toString().endsWith("●");
	}

	static int dow(String day) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(DAY.parse(day));
		return c.get(Calendar.DAY_OF_WEEK);
	}
}

/*
 * Drives the app's task screens end to end under Robolectric, against a local TutuServer that is
 * started once for the whole class. Before each test a fresh farm account is registered over HTTP
 * and MainActivity is built. The tests then tap through the new-task, daily-task and task-detail
 * screens and check list rows, toasts and stored rows. The helpers chain together: newTask opens
 * the add screen from main, day pages the calendar strip and returns rows(), open taps a row and
 * builds the started TaskDetailEditActivity, and commit confirms it. click idles the main looper
 * after every tap, so posted work ends before the next assertion.
 */
package com.am.tutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.am.rabbit.dao.FarmDao;
import com.am.rabbit.dao.RabbitDao;
import com.am.rabbit.dao.TaskDao;
import com.am.rabbit.dao.TaskRabbitDao;
import com.am.rabbit.module.RabbitState;
import com.am.rabbit.module.TaskType;
import com.am.rabbit.pojo.Farm;
import com.am.rabbit.pojo.TaskRabbit;
import com.am.tutu.activity.BannerActivity2;
import com.am.tutu.activity.LockPatternView;
import com.am.tutu.activity.MainActivity;
import com.am.tutu.activity.TaskDetailEditActivity;
import com.am.tutu.activity.TreatmentAcivity;
import com.am.tutu.adapter.SchemeAdapter;
import com.am.tutu.bean.SickBean;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.utils.ClickUtil;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.am.tutu.utils.SickMsgUtils;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tutuserver.TutuServer;

/**
 * 任务：新建任务、每日任务、完成各类任务、自己的治疗方案
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest implements Constant {
	/**
	 * Days are kept as yyyy-MM-dd strings, so plain String.compareTo orders them by date; day()
	 * relies on this to choose the paging direction.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	static TutuServer server;
	/**
	 * Pre-incremented for each registration, so every test gets a new account name; gestureStart
	 * signs in again as "tasks" plus this value.
	 */
	static int farms;
	ActivityController<MainActivity> controller;
	MainActivity main;
	/**
	 * Computed when each test instance is built, so all days in a test are offsets from one fixed
	 * date.
	 */
	String today = DAY.format(new Date());

	@BeforeClass
	public static void startServer() throws Exception {
		server = TutuServer.start(0);
		// Set before any post, so every HttpPostBase call made by the tests and by the app goes to
		// this server.
		System.setProperty(HttpPostBase.SERVER_SETTING, server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** 新注册的兔场：1栋1排5笼，A1-001…A1-004有兔子，同步后到主界面 */
	@Before
	public void farm() {
		// AsyncTasks then run their background work inline on the calling thread, so data loaded
		// by a screen is present once setup and idling return.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Order matters: register first, then lay out 1 building × 1 floor × 5 houses, then place
		// rabbits in the first four cages.
		post(URL_REGISTER, "account", "tasks" + (++farms), "password", "123456");
		post(URL_HOURSE_INIT, "buildingNumber", "1", "floorNumber", "1", "houseNumber", "5");
		post(URL_RABBIT_INIT, "rabbitList", "A1-001", "rabbitList", "A1-002", "rabbitList", "A1-003", "rabbitList", "A1-004");
		// setup() runs the activity through create, start and resume; the idle that follows runs
		// whatever those steps posted.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		ShadowLooper.idleMainLooper();
	}

	static void post(String url, String... kv) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		String reply = HttpPostBase.postData_(RuntimeEnvironment.getApplication(), url, params);
		assertTrue(reply, reply.contains("\"status\":200"));
	}

	static void click(View v) {
		try {
			// ClickUtil's static lastClickTime is zeroed through reflection before every tap, so
			// each tap is measured from zero and not from the tap before it.
			Field last = ClickUtil.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// performClick returns true only when a click listener ran, so tapping a view that has no
		// handler fails here.
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T started(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started activity
		// is built once. The class named in the intent is set up with that same intent, so its
		// extras arrive. If nothing was started, the intent is null and this throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** 点最近弹出的列表的第position项 */
	static void popup(int position) {
		// The option lists appear as popup windows holding a ListView lv_addtype; the item click
		// passes no view, and position doubles as the id.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) content.findViewById(R.id.lv_addtype)).performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	/** 兔笼列表第一组的格子 */
	static List<View> cells(Activity a, int listId) {
		ExpandableListView elv = (ExpandableListView) a.findViewById(listId);
		// The grid sits in the child view of group 0. Each cell is built through getView with no
		// recycled view, so it carries the adapter's own click handling.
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

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Calendar.add rolls over months and years, e.g. 2016-05-30 plus 9 gives 2016-06-08; a
	 * negative count moves backwards.
	 */
	static String plus(String day, int days) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(DAY.parse(day));
		c.add(Calendar.DAY_OF_MONTH, days);
		return DAY.format(c.getTime());
	}

	/**
	 * Calendar numbers Sunday 1 through Saturday 7.
	 */
	static int dow(String day) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(DAY.parse(day));
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/** 日历条翻到day所在的一周，点那一天，返回当天的任务 */
	List<String> day(String day) throws Exception {
		// Moves back dow − 1 days to the week's Sunday; e.g. a Wednesday (4) moves back 3 days.
		String sunday = plus(day, 1 - dow(day));
		// On each pass this recomputes the Sunday of the day the strip shows, then pages toward
		// the target week until both Sundays match.
		for (String shown; !(shown = plus(text(main, R.id.tv_task_day), 1 - dow(text(main, R.id.tv_task_day)))).equals(sunday); ) {
			click(main.findViewById(shown.compareTo(sunday) < 0 ? R.id.tv_next_week : R.id.tv_last_week));
		}
		// The strip's seven children run from Sunday, so dow − 1 picks the child for the day.
		click(((ViewGroup) main.findViewById(R.id.calendar_strip)).getChildAt(dow(day) - 1));
		return rows();
	}

	/** 每日任务列表显示的任务 */
	List<String> rows() {
		ListView lv = (ListView) main.findViewById(R.id.lv_task);
		List<String> rows = new ArrayList<String>();
		// With no adapter, the loop does not run and the day reads as an empty list.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			View amount = row.findViewById(R.id.tv_task_amount);
			// The amount is appended only while it is visible, giving rows such as "配种(2只)", or
			// just "自建任务-清理兔舍" when it is hidden.
			rows.add(text(row, R.id.tv_task_name) + (amount.getVisibility() == View.VISIBLE ? text(row, R.id.tv_task_amount) : ""));
		}
		return rows;
	}

	/** 日历条上day那天带红点（有未完成的任务） */
	boolean marked(String day) throws Exception {
		day(day);
		ViewGroup cell = (ViewGroup) ((ViewGroup) main.findViewById(R.id.calendar_strip)).getChildAt(dow(day) - 1);
		// Child 1 of the day cell holds the text; a trailing ● marks a day with unfinished tasks.
		return ((TextView) cell.getChildAt(1)).getText().toString().endsWith("●");
	}

	/** 打开day那天的第一个名为name的任务 */
	TaskDetailEditActivity open(String day, String name) throws Exception {
		// indexOf finds the first row with that name, so the first of several equal rows is the
		// one opened.
		int i = day(day).indexOf(name);
		assertTrue(name, i >= 0);
		((ListView) main.findViewById(R.id.lv_task)).performItemClick(null, i, 0);
		ShadowLooper.idleMainLooper();
		return started(main);
	}

	/** 确认提交，回到主界面时列表已刷新 */
	static void commit(TaskDetailEditActivity detail) {
		click(detail.findViewById(R.id.tv_task_done));
		// The done button opens a confirmation dialog; its positive button performs the
		// submission.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	/** 在某格输入数字，按btn_selected */
	static void enter(TaskDetailEditActivity detail, View cell, String number) {
		click(cell);
		((TextView) detail.findViewById(R.id.et_breeding)).setText(number);
		click(detail.findViewById(R.id.btn_selected));
	}

	/** 用数字键盘输入笼号，按btn_selectcage */
	static void cage(TaskDetailEditActivity detail, int... keys) throws Exception {
		click(detail.findViewById(R.id.et_cage));
		// The intent is peeked before started() takes it off the queue, because receiveResult
		// needs the original intent to route the keypad's result back to detail.
		Intent keypadIntent = shadowOf(detail).peekNextStartedActivity();
		Activity keypad = started(detail);
		for (int key : keys) {
			click(keypad.findViewById(key));
		}
		click(keypad.findViewById(R.id.num_ok));
		shadowOf(detail).receiveResult(keypadIntent, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
		click(detail.findViewById(R.id.btn_selectcage));
	}

	/** 新建任务：type 0 配种，1 疾病治疗，2 自建任务；选日期day和兔子 */
	Activity newTask(String day, int type, int... rabbits) throws Exception {
		click(main.findViewById(R.id.tv_main_add_task));
		Activity add = started(main);
		click(add.findViewById(R.id.time_root));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Year, month and day are cut from fixed positions of yyyy-MM-dd; DatePicker months start
		// at 0, so "05" becomes 4.
		picker.updateDate(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1, Integer.parseInt(day.substring(8)));
		click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
		// the type tap carries the picked day to the new type
		if (type > 0) {
			click(add.findViewById(R.id.task_root));
			popup(type);
		}
		assertEquals(day, text(add, R.id.tv_time));
		// Breeding (0) and sickness (1) tasks pick rabbits from different lists (ep_task or
		// el_disease) and are submitted here. Own tasks (2) come back unsubmitted, so the caller
		// can fill in the name first.
		if (type < 2) {
			List<View> cells = cells(add, type == 0 ? R.id.ep_task : R.id.el_disease);
			for (int i : rabbits) {
				click(cells.get(i));
			}
			click(add.findViewById(R.id.tv_task_done));
		}
		return add;
	}

	static void created(Activity add) {
		assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
	}

	@Test
	public void newTasksShowOnTheirDaysWithTheirRabbits() throws Exception {
		// Nine days ahead always lands in a later week than today, so day() has to page the strip
		// forward.
		String day2 = plus(today, 1), day3 = plus(today, 9);
		created(newTask(today, 0, 0, 1));
		created(newTask(day2, 1, 2));
		Activity own = newTask(day3, 2);
		click(own.findViewById(R.id.ensure_btn));
		assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
		((TextView) own.findViewById(R.id.et_task_name)).setText("清理兔舍");
		click(own.findViewById(R.id.tv_task_done));
		created(own);

		// Pausing and resuming main reloads its lists with the three new tasks.
		controller.pause().resume();
		assertEquals(Arrays.asList("配种(2只)"), day(today));
		assertEquals(Arrays.asList("疾病(1只)"), day(day2));
		assertEquals(Arrays.asList("自建任务-清理兔舍"), day(day3));
		assertTrue(marked(day3));
		// Nothing was created for two days ahead, so that day carries no mark.
		assertFalse(marked(plus(today, 2)));
		// the next new task starts at today again
		click(main.findViewById(R.id.tv_main_add_task));
		Activity next = started(main);
		ShadowLooper.idleMainLooper();
		assertEquals(today, text(next, R.id.tv_time));
	}

	@Test
	public void breedingThroughBirthAndWeaning() throws Exception {
		created(newTask(today, 0, 0, 1));
		// The farm's intervals between breeding steps are read from the local copy, so the
		// expected dates follow whatever the server gave the new farm.
		Farm farm = new FarmDao().findById(HttpPostBase.getId());
		commit(open(today, "配种(2只)"));
		// The fetus check falls fetusNumber days after the breeding day, because each later date
		// here is counted from today.
		String fetus = plus(today, farm.getFetusNumber());
		assertEquals(Arrays.asList("摸胎(2只)"), day(fetus));
		TaskDetailEditActivity detail = open(fetus, "摸胎(2只)");
		// 第一只母兔换到12号笼；再按一次选笼，它不再多算一只
		click(cells(detail, R.id.et_detail_edit).get(0));
		cage(detail, R.id.num_1, R.id.num_2);
		cage(detail, R.id.num_1, R.id.num_3);
		// Picking a second cage for the same doe does not add to the count, which stays at the
		// task's two does.
		assertEquals("2只", text(detail, R.id.tv_complete_amount));
		commit(detail);

		detail = open(plus(today, farm.getSupplementNumber()), "怀孕母兔补料(2只)");
		// The supplement task shows the first doe in cage 12, carried over from the fetus step.
		assertEquals("笼号:12", text(cells(detail, R.id.et_detail_edit).get(0), R.id.item_ge_cage2));
		commit(detail);
		commit(open(plus(today, farm.getExpectedDateNumber()), "预产母兔挂产箱(2只)"));
		String birth = plus(today, farm.getRealTimeNumber());
		detail = open(birth, "检查实产期母兔产仔情况、更换垫草并记录产仔数、根据兔场情况对产仔7-15小时母兔建立配种任务（血配）");
		List<View> does = cells(detail, R.id.et_detail_edit);
		enter(detail, does.get(0), "6");
		enter(detail, does.get(1), "5");
		// The two litters of 6 and 5 add up to 11.
		assertEquals("共2只兔子产仔，产仔总数11只", text(detail, R.id.tv_total));
		commit(detail);

		assertEquals(Arrays.asList("2-5日龄仔兔防缺奶防冻死、母兔防乳房炎(2只)"), day(plus(birth, farm.getTwoNumber())));
		detail = open(plus(birth, farm.getAblactationNumber()), "30-35日龄仔兔断奶并防球虫及腹泻(2只)");
		does = cells(detail, R.id.et_detail_edit);
		// The weaning cell starts from the 6 kittens born; entering 5 survivors leaves 5 + 5 = 10
		// in all.
		assertEquals("A1-001\n存活6", text(does.get(0), R.id.item_gv_state));
		enter(detail, does.get(0), "5");
		assertEquals("共2只母兔产仔，存活兔仔10只", text(detail, R.id.tv_total));
		commit(detail);
		// Every stored weaning row holds 5 as its number, whichever doe it belongs to.
		for (TaskRabbit weaned : new TaskRabbitDao().select("taskType=:type", "type", TaskType.Ablactation)) {
			assertEquals(5, weaned.getPrepareNumber());
		}
	}

	/** 手机上完成的配种，下次用手势打开应用时同步到服务器的配种记录；换一部手机，同步后每日任务列出它们 */
	@Test
	public void breedingDoneOnThePhoneReachesTheServerAtTheNextStart() throws Exception {
		created(newTask(today, 0, 0));
		commit(open(today, "配种(1只)"));
		String fetus = plus(today, new FarmDao().findById(HttpPostBase.getId()).getFetusNumber());
		List<NameValuePair> none = new ArrayList<NameValuePair>();
		// Before the next start, the server's breeding history does not yet name A1-001.
		assertFalse(HttpPostBase.postData_(main, URL_BREEDING_HISTORY, none).contains("A1-001"));
		gestureStart();
		assertTrue(HttpPostBase.postData_(main, URL_BREEDING_HISTORY, none).contains("A1-001"));

		// the phone's tasks gone, as on a second phone: the start's sync brings them to the day's list and its marks
		new TaskDao().executeNative("delete from task");
		new TaskDao().executeNative("delete from changes");
		SharedPreferencesUtil.saveSyncTime(main, "2000-01-01");
		gestureStart();
		// After the start, main shows today's list, which holds the breeding task just synced.
		assertEquals(Arrays.asList("配种(1只)"), rows());
		assertTrue(marked(fetus));
	}

	void gestureStart() throws Exception {
		// Banner off, saved account and gesture "0125" make BannerActivity2 open the lock screen;
		// drawing the same pattern there starts MainActivity.
		SharedPreferencesUtil.saveBanner(main, false);
		SharedPreferencesUtil.saveAccount(main, "tasks" + farms, "123456");
		SharedPreferencesUtil.saveGesturePsd(main, LockPatternView.stringToPattern("0125"));
		Activity lock = started(Robolectric.buildActivity(BannerActivity2.class).setup().get());
		StartTest.draw((LockPatternView) lock.findViewById(R.id.lock_pattern), "0125");
		// main is replaced so that later day() and rows() calls read the newly started screen.
		main = started(lock);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void sickTaskWithEachResult() throws Exception {
		created(newTask(today, 1, 0, 1, 2, 3));
		TaskDetailEditActivity detail = open(today, "疾病(4只)");
		List<View> sick = cells(detail, R.id.et_detail_edit);
		// Each sick rabbit i is given result option i. Before the fourth one is set, the first
		// submit attempt is refused because one rabbit has no result.
		for (int i = 0; i < 4; i++) {
			if (i == 3) {
				click(detail.findViewById(R.id.tv_task_done));
				click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
				assertEquals("有未选择的兔子，请检查!", ShadowToast.getTextOfLatestToast());
			}
			click(sick.get(i));
			popup(i);
		}
		// The fourth rabbit's cell shows its chosen result (option 3).
		assertEquals("A1-004\n换 药", text(cells(detail, R.id.et_detail_edit).get(3), R.id.item_gv_state));
		commit(detail);
		// Result option 0 marks A1-001 as dead on the local copy.
		assertEquals(RabbitState.死亡, new RabbitDao().selectOne("earNumber=:ear and farmId=:farm", "ear", "A1-001", "farm", HttpPostBase.getId()).getRabbitState());
		// 继续、换药的兔子各有一个新的疾病任务
		List<String> later = day(DAY.format(new Date(System.currentTimeMillis() + 8 * 3600 * 1000L)));
		assertEquals(2, later.lastIndexOf("疾病(1只)") - later.indexOf("疾病(1只)") + 1);
	}

	@Test
	public void ownTreatmentPlanJoinsTheDiseaseList() throws Exception {
		TreatmentAcivity plan = Robolectric.buildActivity(TreatmentAcivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// The screen opens with a disease already chosen; its name is kept to look up the new plan
		// in the list afterwards.
		String disease = text(plan, R.id.tv_disease_name);
		((TextView) plan.findViewById(R.id.et_method)).setText("每天口服两次");
		click(plan.findViewById(R.id.ensure_btn));
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(plan.isFinishing());

		plan = Robolectric.buildActivity(TreatmentAcivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		click(plan.findViewById(R.id.disease_name_root));
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_addtype);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.add(text(row, R.id.tv_disease_name) + "：" + text(row, R.id.tv_disease_detail));
		}
		assertTrue(shown.toString(), shown.contains(disease + "：每天口服两次"));

		// a list of methods: each shows its own, and the last row adds one
		SchemeAdapter methods = new SchemeAdapter(plan, new ArrayList<String>(Arrays.asList("每天口服两次")));
		// One method gives two rows: the method itself, then the row with btn_add_method.
		assertEquals(2, methods.getCount());
		assertEquals("每天口服两次", text(methods.getView(0, null, list), R.id.tv_default_method));
		assertTrue(methods.getView(1, null, list).findViewById(R.id.btn_add_method) != null);

		// the farm's own plan listed before the common entry of the same disease keeps its text
		TextView tv = new TextView(plan);
		EditText mine = new EditText(plan);
		// The same TextView fills all three text slots, and only the EditText is read afterwards.
		SickMsgUtils sicks = new SickMsgUtils(plan, tv, tv, tv, mine);
		ShadowLooper.idleMainLooper();
		// The farm's own entry (farmId 5) comes before the common one (farmId 0) for the same
		// disease; the EditText keeps the farm's text.
		sicks.sortSick(new ArrayList<SickBean>(Arrays.asList(new Gson().fromJson("[{farmId:5,sickfbType:'消化',sickType:'腹泻',"
				+ "saveOnlyidea:'我的方案'},{farmId:0,sickfbType:'消化',sickType:'腹泻',saveOnlyidea:'系统方案'}]", SickBean[].class))));
		assertEquals("我的方案", mine.getText().toString());
	}
}

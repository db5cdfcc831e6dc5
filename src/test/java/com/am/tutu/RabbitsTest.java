/*
 * Robolectric tests of cage set-up, putting rabbits in cages, the rabbit list, search, a rabbit's
 * detail and the history pages. Each test registers a new account on the TutuServer, whose reply
 * cookies set the farm id and session in HttpPostBase, and makes a new local database.
 * farmWithRabbits then creates cages and rabbits on the server, and sync copies them into SQLite.
 * Breeding is driven through ActionHelper.processPost, the local handler that RequestServerTask
 * also calls. Screens are checked after waiting on their asynchronous loads.
 */
package com.am.tutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.am.rabbit.dao.RabbitDao;
import com.am.rabbit.dao.TaskDao;
import com.am.rabbit.module.TaskType;
import com.am.rabbit.pojo.Rabbit;
import com.am.tutu.action.ActionHelper;
import com.am.tutu.activity.HistoryActivity;
import com.am.tutu.activity.InitActivity;
import com.am.tutu.activity.MainActivity;
import com.am.tutu.activity.RabbitDetailActivity;
import com.am.tutu.activity.SearchActivity;
import com.am.tutu.adapter.RabbitExpanAdapter;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.sqlite.DatabaseHelper;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.InitRabbitUtils;
import com.am.tutu.utils.SyncDataService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tutuserver.TutuServer;

/**
 * Hutch set-up, rabbits into cages, my rabbits, search, a rabbit's detail and the history pages,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RabbitsTest implements Constant {
	static TutuServer server;
	/**
	 * Gives each test's account a new name: rabbits1, rabbits2 and so on.
	 */
	static int accounts;
	Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TutuServer.start(0);
		System.setProperty(HttpPostBase.SERVER_SETTING, server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A new farm: register (the reply's cookies sign in) and a fresh local database. */
	@Before
	public void newFarm() {
		app = RuntimeEnvironment.getApplication();
		new DatabaseHelper(app);
		// The registration reply sets the farm id that later queries read through
		// HttpPostBase.getId.
		post(URL_REGISTER, "account", "rabbits" + (++accounts), "password", "123456");
	}

	static List<NameValuePair> params(String... kv) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Names and values alternate, so an odd count fails.
		for (int i = 0; i < kv.length; i += 2) {
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return params;
	}

	String post(String url, String... kv) {
		return HttpPostBase.postData_(app, url, params(kv));
	}

	/**
	 * Polls for up to 5 s. Each round sleeps 20 ms of real time for background threads, then runs
	 * 20 ms of main-looper time so posted results and delayed tasks run.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	static Intent initIntent(int which) {
		Bundle bundle = new Bundle();
		bundle.putInt(INIT_WHICH, which);
		// The same counts that farmWithRabbits posts as buildingNumber, floorNumber and
		// houseNumber: 2, 2 and 5.
		bundle.putIntArray(INIT_ARRAY, new int[] { 2, 2, 5 });
		return new Intent(RuntimeEnvironment.getApplication(), InitActivity.class).putExtra(INIT_BUNDLE, bundle);
	}

	/** The cells of the first group, expanded. */
	static GridView firstGroup(Activity a) throws InterruptedException {
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.rabbit_el);
		// Expanding is not enough, because the grid appears only after layout; so the test waits
		// until the grid shows all 5 cages of the group.
		list.expandGroup(0);
		waitFor(() -> a.findViewById(R.id.gv_task) != null && ((GridView) a.findViewById(R.id.gv_task)).getChildCount() == 5);
		return (GridView) a.findViewById(R.id.gv_task);
	}

	/** Cages set up and rabbits put in on the server, then synced to SQLite. */
	void farmWithRabbits(String... ears) throws Exception {
		// 2 buildings × 2 floors × 5 cages make 20 cages in 4 groups.
		post(URL_HOURSE_INIT, "buildingNumber", "2", "floorNumber", "2", "houseNumber", "5");
		List<NameValuePair> cells = new ArrayList<NameValuePair>();
		for (String ear : ears) {
			cells.add(new BasicNameValuePair("rabbitList", ear));
		}
		// Each ear number is one rabbitList pair, as PostRabbit sends them.
		HttpPostBase.postData_(app, URL_RABBIT_INIT, cells);
		sync();
	}

	void sync() throws Exception {
		final boolean[] synced = new boolean[1];
		// SyncDataService needs an activity, and the one-element array gives the lambda a flag it
		// can change.
		SyncDataService.getInstance(Robolectric.buildActivity(Activity.class).setup().get()).syncData(() -> synced[0] = true);
		waitFor(() -> synced[0]);
	}

	/** The adapter behind a pull-to-refresh list. */
	static BaseAdapter adapterOf(Activity a, int id) {
		ListAdapter adapter = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView().getAdapter();
		// Unwraps only when the list has header or footer views.
		return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The local task actions, as the task screens post them: from breeding to the birth of a litter. */
	void litter(int rabbitId, String cage, String kittens) throws Exception {
		String id = String.valueOf(rabbitId);
		// The Breeding task's reply carries the new task's id.
		String reply = ActionHelper.processPost(app, URL_BREEDING_TASK,
				params("task.executeTime", "2016-05-20", "task.taskType", "Breeding", "task.taskDetail", "0", "rabbitList", id));
		int taskId = new JSONObject(reply).getJSONObject("task").getInt("id");
		// Each pass completes the current task and then moves to its child of the next type in
		// this order.
		for (TaskType type : new TaskType[] { TaskType.Fetus, TaskType.Supplement, TaskType.ExpectedDate, TaskType.RealTime }) {
			ActionHelper.processPost(app, URL_REEDING, params("id", String.valueOf(taskId), "rabbitList", id, "rabbitList4", cage));
			// Completing a task creates its child, found here by fatherId and type.
			taskId = new TaskDao().selectOne("fatherId=:fatherId and taskType=:taskType", "fatherId", taskId, "taskType", type).getId();
		}
		// Completing the last task with rabbitList2 records a litter of that many kittens.
		reply = ActionHelper.processPost(app, URL_REEDING, params("id", String.valueOf(taskId), "rabbitList", id, "rabbitList2", kittens));
		assertEquals(200, new JSONObject(reply).getInt("status"));
	}

	@Test
	public void setUpHutchesAndPutRabbitsInCages() throws Exception {
		// Syncing first leaves the local database with no cages, so the main screen offers set-up.
		sync();
		// the farm has no cages yet: the main screen opens the set-up
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		final InitActivity a = Robolectric.buildActivity(InitActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) a.findViewById(R.id.et_building)).setText("2");
		((EditText) a.findViewById(R.id.et_row)).setText("2");
		((EditText) a.findViewById(R.id.et_hutch)).setText("5");
		a.findViewById(R.id.tv_hutch_next).performClick();
		waitFor(() -> a.findViewById(R.id.rabbit_el) != null);
		// 2 × 2 × 5 = 20 cages.
		assertEquals("20", text(a.findViewById(android.R.id.content), R.id.total_hutch_tv));
		GridView cells = firstGroup(a);
		// one list of cages a group, however often the groups are drawn
		assertEquals(4, ((RabbitExpanAdapter) ((ExpandableListView) a.findViewById(R.id.rabbit_el)).getExpandableListAdapter()).getListList().size());
		// every cage starts with a rabbit: take them out of A1-001 and A1-002
		cells.getChildAt(0).performClick();
		// Two taps leave 18 of the 20 rabbits.
		cells.getChildAt(1).performClick();
		assertEquals("18", text(a.findViewById(android.R.id.content), R.id.total_rabbit_tv));
		a.findViewById(R.id.tv_init_done).performClick();
		waitFor(a::isFinishing);
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());

		((RadioGroup) main.findViewById(R.id.rg_main_tabs)).check(2);
		// Checks the tab whose view id is 2. The list has 19 items for 18 rabbits; item 1 is
		// A1-003, the lowest cage still holding a rabbit, with no litters yet.
		waitFor(() -> main.findViewById(R.id.myrabbit_lv) != null && adapterOf(main, R.id.myrabbit_lv).getCount() == 19);
		View row = adapterOf(main, R.id.myrabbit_lv).getView(1, null, null);
		assertEquals("A1-003", text(row, R.id.tv_myrabbit_num));
		assertEquals("0", text(row, R.id.tv_litter));
	}

	@Test
	public void choosingNoCellIsRefused() throws Exception {
		// Posted before any cage exists; only A1-001 and A1-003, put in after set-up, are counted
		// below.
		post(URL_RABBIT_INIT, "rabbitList", "A1-002");
		farmWithRabbits("A1-001", "A1-003");
		// re-initialising: the farm's living rabbits are loaded into their cages
		final InitActivity a = Robolectric.buildActivity(InitActivity.class, initIntent(1)).setup().get();
		waitFor(() -> a.findViewById(R.id.rabbit_el) != null);
		assertEquals("2", text(a.findViewById(android.R.id.content), R.id.total_rabbit_tv));
		GridView cells = firstGroup(a);
		cells.getChildAt(0).performClick();
		// Tapping cells 0 and 2 empties A1-001 and A1-003, so no cage stays chosen.
		cells.getChildAt(2).performClick();
		a.findViewById(R.id.tv_init_done).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("不能为空，请至少选择一只兔子", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void farmOfMoreBarnsThanLettersOpens() throws Exception {
		Intent intent = initIntent(1);
		// 28 buildings, each with 1 floor of 1 cage.
		intent.getBundleExtra(INIT_BUNDLE).putIntArray(INIT_ARRAY, new int[] { 28, 1, 1 });
		final InitActivity a = Robolectric.buildActivity(InitActivity.class, intent).setup().get();
		waitFor(() -> a.findViewById(R.id.rabbit_el) != null);
		// one group a letter, A to Z
		assertEquals(26, ((ExpandableListView) a.findViewById(R.id.rabbit_el)).getExpandableListAdapter().getGroupCount());
		// In the static lists that InitRabbitUtils built, group 25 starts at Z1-001.
		assertEquals("Z1-001", InitRabbitUtils.listList.get(25).get(0).getEarNumber());
	}

	@Test
	public void searchByEarNumber() throws Exception {
		farmWithRabbits("A1-001", "B2-005");
		final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_serach)).setText("B2-005");
		a.findViewById(R.id.tv_search).performClick();
		// The search runs asynchronously, so the test waits for its single row.
		waitFor(() -> adapterOf(a, R.id.lv_serach).getCount() == 1);
		assertEquals("B2-005", text(adapterOf(a, R.id.lv_serach).getView(0, null, null), R.id.tv_myrabbit_num));
		// Cleared so the wait below sees only the toast from the new search.
		ShadowToast.reset();
		Thread.sleep(500); // past the double-click guard
		((EditText) a.findViewById(R.id.et_serach)).setText("C1-001");
		a.findViewById(R.id.tv_search).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有数据!", ShadowToast.getTextOfLatestToast());
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_serach)).getRefreshableView();
		// the list shows no rows but its header and footer
		assertEquals(lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getCount());
	}

	@Test
	public void rabbitDetailShowsItsLitter() throws Exception {
		farmWithRabbits("A1-001");
		// The rabbit's local row, found by ear number and by the farm id that registration signed
		// in.
		Rabbit rabbit = new RabbitDao().selectOne("earNumber=:e and farmId=:farm", "e", "A1-001", "farm", HttpPostBase.getId());
		litter(rabbit.getId(), "A1-001", "6");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.rg_main_tabs)).check(2);
		waitFor(() -> main.findViewById(R.id.myrabbit_lv) != null && adapterOf(main, R.id.myrabbit_lv).getCount() == 2);
		View row = adapterOf(main, R.id.myrabbit_lv).getView(1, null, null);
		// One pregnancy, and the litter of 6 recorded by litter.
		assertEquals("1", text(row, R.id.tv_pregnant));
		assertEquals("6", text(row, R.id.tv_litter));
		// the row under the list's two headers
		((PullToRefreshListView) main.findViewById(R.id.myrabbit_lv)).getRefreshableView().performItemClick(row, 2, 0);
		final RabbitDetailActivity d = Robolectric.buildActivity(RabbitDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView litters = (ListView) d.findViewById(R.id.lv_breed);
		waitFor(() -> litters.getAdapter() != null);
		assertEquals("A1-001", text(d.findViewById(android.R.id.content), R.id.tv_green_num));
		assertEquals("哺乳期", text(d.findViewById(android.R.id.content), R.id.tv_green_state));
		// One litter is listed, of 6 kittens.
		assertEquals(1, litters.getAdapter().getCount());
		assertEquals("6", text(litters.getAdapter().getView(0, null, litters), R.id.tv_amount));
		// a rabbit no longer on the phone: no data
		Robolectric.buildActivity(RabbitDetailActivity.class, new Intent(app, RabbitDetailActivity.class).putExtra("rabbitId", rabbit.getId() + 100)).setup();
		waitFor(() -> "没有数据！".equals(ShadowToast.getTextOfLatestToast()));

		// pulled down without a network: no request, and the pull ends
		NewsTest.offline();
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.myrabbit_lv);
		NewsTest.pull(ptr, true);
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void historyPagesLoadFromTheServer() throws Exception {
		String[][] pages = { { "配种记录", "breeding" }, { "繁殖记录", "reproduction" }, { "疾病记录", "sick-log" } };
		for (String[] page : pages) {
			HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class,
					new Intent(app, HistoryActivity.class).putExtra("historyName", page[0])).setup().get();
			// The loaded URL starts with server.url(), so history pages also go through
			// SERVER_SETTING.
			String url = shadowOf((WebView) a.findViewById(R.id.history_wv)).getLastLoadedUrl();
			assertEquals(server.url() + "/rabbit2/rabbits/" + page[1] + ".html", url);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Fetching the page directly shows that it contains its own title.
			assertTrue(new String(conn.getInputStream().readAllBytes(), "UTF-8").contains(page[0]));
		}
	}
}

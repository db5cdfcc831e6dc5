/*
 * Robolectric tests of the income and expense screens against a TutuServer started for the class.
 * Its URL is set as SERVER_SETTING, so toServer routes every app request there. Before each test a
 * new account is registered through HttpPostBase.postData_, and the reply cookies sign the app in.
 * Records are then seeded over HTTP with record or entered through the add screen. Tests drive
 * activities by clicks, wait on asynchronous replies with StartTest.waitFor, and read list rows as
 * the joined texts of their TextViews.
 */
package com.am.tutu;

import static com.am.tutu.StartTest.click;
import static com.am.tutu.StartTest.clickAndWait;
import static com.am.tutu.StartTest.next;
import static com.am.tutu.StartTest.type;
import static com.am.tutu.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.am.tutu.activity.AddCODetailActivity;
import com.am.tutu.activity.COAllActivity;
import com.am.tutu.activity.ChangeInPsdActivity;
import com.am.tutu.activity.CoDetailActivity;
import com.am.tutu.activity.IsInputActivity;
import com.am.tutu.activity.MainActivity;
import com.am.tutu.activity.PsdActivity;
import com.am.tutu.activity.SettingActivity;
import com.am.tutu.fragment.ComeOutFragment;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.utils.Constant;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tutuserver.TutuServer;

/**
 * Income and expense: records, filter, totals, delete, the income password.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
	/**
	 * One server serves every test in the class; tests stay apart through their own accounts.
	 */
	private static TutuServer server;
	private ActivityController<MainActivity> main;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TutuServer.start(0);
		// Set before any activity starts, so every request and picture the app loads goes to this
		// server.
		System.setProperty(HttpPostBase.SERVER_SETTING, server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A new account (income password = its password "pw1"), signed in. */
	@Before
	public void signUp() throws Exception {
		// This flag is static, so it is reset here; otherwise a value left by one test would carry
		// into the next.
		ComeOutFragment.isModify = false;
		// nanoTime gives each test its own account, so records seeded by one test never appear in
		// another.
		post(Constant.URL_REGISTER, "account", "m" + System.nanoTime(), "password", "pw1");
	}

	/**
	 * Names and values alternate: post(url, "id", "7") sends the single pair id=7, and an odd
	 * count fails with ArrayIndexOutOfBoundsException.
	 */
	static String post(String url, String... kv) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2)
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return HttpPostBase.postData_(RuntimeEnvironment.getApplication(), url, params);
	}

	/**
	 * Type "0" lists as income with a plus sign and "1" as expense with a minus sign, as the
	 * expected rows below show.
	 */
	static void record(String type, String date, String addType, String money) {
		post(Constant.URL_ADD_DETAIL, "r.type", type, "r.addTime", date, "r.addType", addType, "r.money", money);
	}

	/** The main screen, once its sync has ended (the new farm has no cages: it offers their set-up). */
	void openMain() throws InterruptedException {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// setup takes the activity through create, start and resume; the wait ends once it has
		// started its next screen.
		waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
	}

	/** The main screen on the income/expense tab, its list pulled down to reload. */
	MainActivity openTab() throws InterruptedException {
		openMain();
		tab(main.get(), "收支统计").performClick();
		// Runs the work the tab switch posted, so the tab's views exist.
		ShadowLooper.idleMainLooper();
		return main.get();
	}

	/** The main screen's tab of that title. */
	static View tab(Activity main, String title) {
		RadioGroup tabs = main.findViewById(R.id.rg_main_tabs);
		for (int i = 0; i < tabs.getChildCount(); i++)
			if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString()))
				return tabs.getChildAt(i);
		// The AssertionError carries the title that no tab had.
		throw new AssertionError(title);
	}

	static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps the real ListView, which holds the adapter and takes
		// item clicks.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The rows' texts as shown, e.g. "2024-01-15 商品兔销售 +300.0". */
	static List<String> rows(ListView lv) {
		// The list adds header and footer views, so its adapter is a HeaderViewListAdapter;
		// unwrapping it counts only data rows.
		ListAdapter ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		// getView without a recycled view builds each row afresh from the adapter's current data.
		for (int i = 0; i < ad.getCount(); i++)
			rows.add(texts(ad.getView(i, null, lv)).trim());
		return rows;
	}

	static String texts(View v) {
		// Depth-first: each TextView adds a space and its text, and other leaf views add nothing,
		// so the date, type and amount views join into one line.
		if (v instanceof TextView)
			return " " + ((TextView) v).getText();
		String s = "";
		for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++)
			s += texts(((ViewGroup) v).getChildAt(c));
		return s;
	}

	static void waitRows(ListView lv, String... expected) throws InterruptedException {
		try {
			waitFor(() -> rows(lv).equals(Arrays.asList(expected)));
		} catch (AssertionError e) {
			// On timeout, compares once more with assertEquals so the failure shows the expected
			// and actual rows.
			assertEquals(Arrays.asList(expected), rows(lv));
		}
	}

	@Test
	public void addRecordsAndList() throws Exception {
		MainActivity m = openTab();
		// Each entry holds the date, the type to pick (null keeps the default after a refused
		// save, "out" picks the expense button), the count and the price.
		String[][] adds = {{"2024-01-15", null, "2", "150"}, {"2024-02-10", "种兔销售", "1", "200"},
				{"2024-05-03", "out", "5", "10"}};
		for (String[] add : adds) {
			click(m, R.id.rl_co_addco);
			AddCODetailActivity a = next(m, AddCODetailActivity.class);
			if (add[1] == null) {
				// A save before the details are complete is refused with a toast, and the same
				// screen then gets the rest.
				clickAndWait(a, R.id.btn_adddetail_save);
				assertEquals("请补充完明细", ShadowToast.getTextOfLatestToast());
			} else if (add[1].equals("out")) {
				a.findViewById(R.id.rb_addout).performClick();
			} else {
				click(a, R.id.ll_adddetail_addtype);
				ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_addtype);
				// Position 1 of the type popup is 种兔销售, as the second expected row shows.
				types.performItemClick(null, 1, 1);
			}
			click(a, R.id.ll_adddetail_date);
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			String[] ymd = add[0].split("-");
			// DatePicker months count from 0, so 1 is subtracted: February is passed as 1.
			shadowOf(d).getOnDateSetListenerCallback().onDateSet(d.getDatePicker(), Integer.parseInt(ymd[0]),
					Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
			type(a, R.id.et_adddetail_count, add[2]);
			type(a, R.id.et_adddetail_price, add[3]);
			clickAndWait(a, R.id.btn_adddetail_save);
			assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
			// Pausing and resuming the main screen imitates coming back to it after the add screen
			// finishes.
			main.pause().resume();
		}
		// Each amount is count times price, signed by kind: 2 × 150 = +300.0, 1 × 200 = +200.0, 5
		// × 10 = -50.0.
		waitRows(list(m, R.id.lv_co), "2024-01-15 商品兔销售 +300.0", "2024-02-10 种兔销售 +200.0", "2024-05-03 日常支出 -50.0");
	}

	@Test
	public void filterByType() throws Exception {
		record("0", "2024-01-15", "商品兔销售", "300");
		record("0", "2024-02-10", "种兔销售", "200");
		record("1", "2024-05-03", "日常支出", "50");
		MainActivity m = openTab();
		ListView lv = list(m, R.id.lv_co);
		// Waits for the first load to show all three seeded records before filtering.
		waitFor(() -> rows(lv).size() == 3);
		click(m, R.id.rb_co_type);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((AdapterView<?>) pop.getContentView().findViewById(R.id.gv_pop_come)).performItemClick(null, 1, 1);
		// Item 1 of the type grid leaves only the 种兔销售 record.
		waitRows(lv, "2024-02-10 种兔销售 +200");
		assertEquals("种兔销售", StartTest.text(m, R.id.tv_fragment_comeout_title));
		click(m, R.id.rb_co_all);
		// The all button brings back the three rows.
		waitFor(() -> rows(lv).size() == 3);
		// the tab of a main screen opened again lists every row
		record("1", "2024-06-01", "日常支出", "20");
		ListView again = list(openTab(), R.id.lv_co);
		waitFor(() -> rows(again).size() == 4);
	}

	@Test
	public void totalsByMonthQuarterYear() throws Exception {
		record("0", "2024-01-15", "商品兔销售", "300");
		record("0", "2024-02-10", "种兔销售", "200.5");
		record("1", "2024-05-03", "日常支出", "50");
		record("1", "2023-12-30", "饲料支出", "80");
		MainActivity m = openTab();
		click(m, R.id.iv_fragment_co_count);
		COAllActivity all = next(m, COAllActivity.class);
		ListView lv = list(all, R.id.lv_coall_count);
		// Month rows run newest first as income, expense and balance; February has only its 200.5
		// income, and the December expense of 80 gives -80.
		waitRows(lv, "2024年5月 +0 -50 -50", "2024年2月 +200.5 -0 +200.5", "2024年1月 +300 -0 +300",
				"2023年12月 +0 -80 -80");
		click(all, R.id.rb_coall_eseason);
		// Quarters add up their months: income in the first quarter is 300 + 200.5 = 500.5, and
		// May falls in the second quarter.
		waitRows(lv, "2024年第2季度 +0 -50 -50", "2024年第1季度 +500.5 -0 +500.5", "2023年第4季度 +0 -80 -80");
		click(all, R.id.rb_coall_eyear);
		// The later year has 500.5 in and 50 out, so its balance is 500.5 - 50 = +450.5.
		waitRows(lv, "2024年 +500.5 -50 +450.5", "2023年 +0 -80 -80");
		// a second visit lists every month
		click(m, R.id.iv_fragment_co_count);
		waitRows(list(next(m, COAllActivity.class), R.id.lv_coall_count), "2024年5月 +0 -50 -50", "2024年2月 +200.5 -0 +200.5",
				"2024年1月 +300 -0 +300", "2023年12月 +0 -80 -80");
		// pulled down with no network: the list empties and the pull ends
		NewsTest.offline();
		PullToRefreshListView pull = all.findViewById(R.id.lv_coall_count);
		NewsTest.pull(pull, true);
		// Advancing the looper by one second lets work the refresh posted with a delay run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
		assertFalse(pull.isRefreshing());
		// The old month rows are gone after the failed reload.
		assertEquals(0, rows(lv).size());
	}

	@Test
	public void viewAndDeleteRecord() throws Exception {
		record("0", "2024-01-15", "商品兔销售", "300");
		record("1", "2024-05-03", "日常支出", "50");
		MainActivity m = openTab();
		ListView lv = list(m, R.id.lv_co);
		// Both seeded records are listed before one is opened.
		waitFor(() -> rows(lv).size() == 2);
		// Position 0 is the list header, so position 2 is the second data row, the May expense.
		lv.performItemClick(null, 2, 2);
		CoDetailActivity d = next(m, CoDetailActivity.class);
		assertEquals("支出明细", StartTest.text(d, R.id.tv_codetail_title));
		// The detail loads after the screen opens, so the test waits for the amount.
		waitFor(() -> StartTest.text(d, R.id.tv_codetail_money).equals("50"));
		assertEquals("2024-05-03 日常支出", StartTest.text(d, R.id.tv_codetail_date) + " " + StartTest.text(d, R.id.tv_codetail_addtype));
		d.findViewById(R.id.iv_codetail_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's positive button confirms the delete, and its reply finishes the screen.
		waitFor(d::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After the list reloads, only the income record is left.
		waitRows(lv, "2024-01-15 商品兔销售 +300");
		// a record gone from the server meanwhile: its delete is refused, the screen stays
		lv.performItemClick(null, 1, 1);
		CoDetailActivity gone = next(m, CoDetailActivity.class);
		// The record's id comes from the coId extra that the list put on the screen's intent.
		post(Constant.URL_DETAIL_DETAIL, "id", gone.getIntent().getStringExtra("coId"));
		gone.findViewById(R.id.iv_codetail_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// A refused delete leaves the detail screen open.
		assertFalse(gone.isFinishing());

		// pulled down without a network: no request, and the pull ends
		NewsTest.offline();
		NewsTest.pull(m.findViewById(R.id.lv_co), true);
		assertFalse(((PullToRefreshListView) m.findViewById(R.id.lv_co)).isRefreshing());
	}

	@Test
	public void incomePasswordGatesTheTab() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Turns the income password on from the settings screen.
		click(setting, R.id.input_set);
		next(setting, IsInputActivity.class).findViewById(R.id.is_input).performClick();

		openMain();
		MainActivity m = main.get();
		RadioGroup tabs = m.findViewById(R.id.rg_main_tabs);
		AlertDialog gate = openGate(m);
		// While the gate is open, the tab's content has not been created and the previous tab
		// stays checked.
		assertNull(m.findViewById(R.id.lv_co));
		assertEquals(tab(m, "每日任务").getId(), tabs.getCheckedRadioButtonId());
		// enter clears toasts first, so this toast answers this wrong password.
		enter(gate, "wrong");
		assertEquals("收支密码错误", ShadowToast.getTextOfLatestToast());

		// 忘记密码: reset with the sign-in password
		gate.findViewById(R.id.tv_inpsd_forget).performClick();
		ChangeInPsdActivity reset = next(m, ChangeInPsdActivity.class);
		// The reset screen takes the sign-in password pw1 as the old one and sets pw5.
		changeInPsd(reset, "pw1", "pw5");
		enter(gate, "pw5");
		// The right password closes the gate and switches to the tab.
		assertFalse(gate.isShowing());
		assertEquals(tab(m, "收支统计").getId(), tabs.getCheckedRadioButtonId());
		assertTrue(m.findViewById(R.id.lv_co).isShown());

		// change it (from PsdActivity), the new one opens the tab
		PsdActivity psd = Robolectric.buildActivity(PsdActivity.class).setup().get();
		click(psd, R.id.root_change_inpsd);
		ChangeInPsdActivity change = next(psd, ChangeInPsdActivity.class);
		// After the reset the current password is pw5, so pw1 as the old password is refused.
		changeInPsd(change, "pw1", "pw9");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		changeInPsd(change, "pw5", "pw9");
		// Leaves the tab so that clicking it again opens the gate again.
		tab(m, "每日任务").performClick();
		gate = openGate(m);
		// pw5 no longer opens the gate after the change to pw9.
		enter(gate, "pw5");
		assertEquals("收支密码错误", ShadowToast.getTextOfLatestToast());
		enter(gate, "pw9");
		assertEquals(tab(m, "收支统计").getId(), tabs.getCheckedRadioButtonId());
	}

	static AlertDialog openGate(Activity m) {
		tab(m, "收支统计").performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(gate.isShowing());
		return gate;
	}

	static void enter(AlertDialog gate, String psd) throws InterruptedException {
		((EditText) gate.findViewById(R.id.et_input_inpsd)).setText(psd);
		// Cleared so a toast left from an earlier step cannot end the wait.
		ShadowToast.reset();
		gate.findViewById(R.id.btn_inpsd_yes).performClick();
		// Ends on either outcome: a toast for a refusal, or the dialog closing on success.
		waitFor(() -> ShadowToast.getLatestToast() != null || !gate.isShowing());
		ShadowLooper.idleMainLooper();
	}

	static void changeInPsd(ChangeInPsdActivity a, String old, String psd) throws InterruptedException {
		type(a, R.id.et_inpsd_old, old);
		type(a, R.id.et_inpsd_new, psd);
		// The new password is typed twice, into the new field and the confirm field.
		type(a, R.id.et_inpsd_again, psd);
		clickAndWait(a, R.id.btn_inpsd_ensure);
	}
}

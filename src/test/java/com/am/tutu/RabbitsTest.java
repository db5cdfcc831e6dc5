package com.am.tutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.am.tutu.activity.InitActivity;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.sqlite.DatabaseHelper;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.SyncDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
		post(URL_REGISTER, "account", "rabbits" + (++accounts), "password", "123456");
	}

	String post(String url, String... kv) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return HttpPostBase.postData_(app, url, params);
	}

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
		bundle.putIntArray(INIT_ARRAY, new int[] { 2, 2, 5 });
		return new Intent(RuntimeEnvironment.getApplication(), InitActivity.class).putExtra(INIT_BUNDLE, bundle);
	}

	/** The cells of the first group, expanded. */
	static GridView firstGroup(Activity a) throws InterruptedException {
		final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.rabbit_el);
		list.expandGroup(0);
		waitFor(() -> a.findViewById(R.id.gv_task) != null && ((GridView) a.findViewById(R.id.gv_task)).getChildCount() == 5);
		return (GridView) a.findViewById(R.id.gv_task);
	}

	@Test
	public void setUpHutchesAndPutRabbitsInCages() throws Exception {
		final InitActivity a = Robolectric.buildActivity(InitActivity.class, initIntent(0)).setup().get();
		((EditText) a.findViewById(R.id.et_building)).setText("2");
		((EditText) a.findViewById(R.id.et_row)).setText("2");
		((EditText) a.findViewById(R.id.et_hutch)).setText("5");
		a.findViewById(R.id.tv_hutch_next).performClick();
		waitFor(() -> a.findViewById(R.id.rabbit_el) != null);
		assertEquals("20", ((TextView) a.findViewById(R.id.total_hutch_tv)).getText().toString());
		GridView cells = firstGroup(a);
		// every cage starts with a rabbit: take them out of A1-001 and A1-002
		cells.getChildAt(0).performClick();
		cells.getChildAt(1).performClick();
		assertEquals("18", ((TextView) a.findViewById(R.id.total_rabbit_tv)).getText().toString());
		a.findViewById(R.id.tv_init_done).performClick();
		waitFor(a::isFinishing);
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingNoCellIsRefused() throws Exception {
		post(URL_HOURSE_INIT, "buildingNumber", "2", "floorNumber", "2", "houseNumber", "5");
		post(URL_RABBIT_INIT, "rabbitList", "A1-001", "rabbitList", "A1-003");
		final Activity a0 = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] synced = new boolean[1];
		SyncDataService.getInstance(a0).syncData(() -> synced[0] = true);
		waitFor(() -> synced[0]);
		// re-initialising: the farm's rabbits are loaded into their cages
		final InitActivity a = Robolectric.buildActivity(InitActivity.class, initIntent(1)).setup().get();
		waitFor(() -> a.findViewById(R.id.rabbit_el) != null);
		assertEquals("2", ((TextView) a.findViewById(R.id.total_rabbit_tv)).getText().toString());
		GridView cells = firstGroup(a);
		cells.getChildAt(0).performClick();
		cells.getChildAt(2).performClick();
		a.findViewById(R.id.tv_init_done).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("不能为空，请至少选择一只兔子", ShadowToast.getTextOfLatestToast());
	}
}

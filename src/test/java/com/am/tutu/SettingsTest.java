/*
 * Drives the settings screens through Robolectric against one TutuServer started for the whole
 * class, whose address is put in the system property HttpPostBase.SERVER_SETTING before any screen
 * is built. Before each test, signUp registers a new account directly on the server and saves it
 * in shared preferences, so SettingActivity opens as if that account were signed in. Each test
 * then walks from SettingActivity to one sub-screen with the helpers imported from StartTest,
 * which run the main looper after clicks and poll for asynchronous replies. Results are checked in
 * toasts, preferences, the local DAOs after a sync, or rows read back from the server.
 */
package com.am.tutu;

import static com.am.tutu.StartTest.click;
import static com.am.tutu.StartTest.clickAndWait;
import static com.am.tutu.StartTest.next;
import static com.am.tutu.StartTest.type;
import static com.am.tutu.StartTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.am.rabbit.dao.FarmDao;
import com.am.rabbit.dao.RabbitDao;
import com.am.rabbit.dao.TaskDao;
import com.am.rabbit.module.TaskType;
import com.am.rabbit.pojo.Rabbit;
import com.am.rabbit.pojo.Task;
import com.am.tutu.action.ActionHelper;
import com.am.tutu.activity.AttentionActivity;
import com.am.tutu.activity.BannerActivity2;
import com.am.tutu.activity.ChangePsdActivity;
import com.am.tutu.activity.ChildActivity;
import com.am.tutu.activity.DaysActivity;
import com.am.tutu.activity.FeedbackActivity;
import com.am.tutu.activity.PsdActivity;
import com.am.tutu.activity.SettingActivity;
import com.am.tutu.activity.SignActivity;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.SharedPreferencesUtil;
import com.am.tutu.utils.SyncDataService;
import com.am.tutu.utils.UpdateNotificationReceiver;
import com.am.tutu.utils.UpdateNotificationService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tutuserver.TutuServer;

/**
 * Settings: password, day counts, attention page, feedback, update check, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Shared by every test in the class; it is created in startServer and stopped in stopServer.
	 */
	private static TutuServer server;
	/**
	 * Static, so each test gets a different phone number even though JUnit creates a new instance
	 * per test: 0 gives "13800000000", then 1 gives "13800000001".
	 */
	private static int accounts;
	private Application app;
	private String account;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server take any free port, and url() reports the address it actually
		// bound.
		server = TutuServer.start(0);
		System.setProperty(HttpPostBase.SERVER_SETTING, server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A new account, signed in (farm id and login flag kept), as the settings screen is reached. */
	@Before
	public void signUp() {
		app = RuntimeEnvironment.getApplication();
		account = "1380000000" + accounts++;
		// The password "old" is the one changePasswordThenSignInWithIt types as the current
		// password.
		post(Constant.URL_REGISTER, "cellphone", account, "password", "old");
		SharedPreferencesUtil.saveAccount(app, account, "old");
	}

	/**
	 * Takes keys and values in turn, so ("cellphone", a, "password", "old") becomes two pairs; an
	 * odd count throws at kv[i + 1]. The reply must be a JSON object, or getAsJsonObject throws.
	 */
	private JsonObject post(String url, String... kv) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return JsonParser.parseString(ActionHelper.processPost(app, url, params)).getAsJsonObject();
	}

	private void sync() throws InterruptedException {
		// A one-element array, because the lambda can't assign a local; the sync callback sets it
		// and waitFor polls it while running the main looper.
		final boolean[] done = {false};
		SyncDataService.getInstance(app).syncData(() -> done[0] = true);
		waitFor(() -> done[0]);
	}

	private static SettingActivity settings() {
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be clicked.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void changePasswordThenSignInWithIt() throws Exception {
		SettingActivity setting = settings();
		click(setting, R.id.psd_root);
		PsdActivity psd = next(setting, PsdActivity.class);
		click(psd, R.id.root_change_psd);
		ChangePsdActivity change = next(psd, ChangePsdActivity.class);
		type(change, R.id.et_old_psd, "old");
		type(change, R.id.et_new_psd, "new");
		// The confirmation differs from the new password, so this click must be refused before any
		// request is sent; a plain click is enough because no reply is awaited.
		type(change, R.id.et_confirm_psd, "neu");
		click(change, R.id.ensure_btn);
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_confirm_psd, "new");
		// clickAndWait is needed here because the success toast only appears once the server
		// answers.
		clickAndWait(change, R.id.ensure_btn);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		assertEquals("new", SharedPreferencesUtil.getPassword(app));

		// A fresh sign-in with the new password shows that the server's copy changed too, not just
		// the stored preference.
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		type(sign, R.id.et_account, account);
		type(sign, R.id.et_password, "new");
		click(sign, R.id.btn_sign);
		waitFor(sign::isFinishing);
		assertTrue(ShadowToast.showedToast("登录成功!"));
	}

	@Test
	public void fetusCheckDaysFromSettings() throws Exception {
		// The server gets rabbit A1-001 first, and sync() then copies it into the local database
		// where RabbitDao finds it below.
		post(Constant.URL_RABBIT_INIT, "rabbitList", "A1-001");
		sync();
		SettingActivity setting = settings();
		click(setting, R.id.days_root);
		DaysActivity days = next(setting, DaysActivity.class);
		// The first row of ll_days holds the fetus-check day count.
		EditText fetus = ((ViewGroup) days.findViewById(R.id.ll_days)).getChildAt(0).findViewById(R.id.et_day);
		// The row's value is filled in asynchronously, so the test waits for the initial 10 before
		// overwriting it.
		waitFor(() -> fetus.getText().toString().equals("10"));
		fetus.setText("12");
		clickAndWait(days, R.id.ensure_btn);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		// The second sync brings the saved value back from the server into the local FarmDao row.
		sync();
		assertEquals(12, new FarmDao().findById(HttpPostBase.getId()).getFetusNumber());

		Rabbit rabbit = new RabbitDao().selectOne("earNumber=:ear and farmId=:farm", "ear", "A1-001", "farm", HttpPostBase.getId());
		String id = String.valueOf(rabbit.getId());
		// A breeding task on 2016-05-20 for this rabbit; the reply's "task" object carries the new
		// task's id.
		JsonObject added = post(Constant.URL_BREEDING_TASK, "task.executeTime", "2016-05-20",
				"task.taskType", "Breeding", "rabbitList", id);
		int breeding = added.getAsJsonObject("task").get("id").getAsInt();
		assertEquals(200, post(Constant.URL_REEDING, "id", String.valueOf(breeding), "rabbitList", id,
				"rabbitList4", "A1-001").get("status").getAsInt());
		// The fetus check is found as the child task (fatherId) of the breeding task.
		Task fetusTask = new TaskDao().selectOne("fatherId=:id and taskType=:type", "id", breeding, "type", TaskType.Fetus);
		// With the saved 12 days, 2016-05-20 plus 12 days gives 2016-06-01; %tF prints the date as
		// yyyy-MM-dd.
		assertEquals("2016-06-01", String.format("%tF", fetusTask.getExecuteTime()));
	}

	@Test
	public void kitCareDaysSaved() throws Exception {
		SettingActivity setting = settings();
		click(setting, R.id.child_root);
		ChildActivity child = next(setting, ChildActivity.class);
		// The first row here shows 2 at first; the test waits for it because the value loads
		// asynchronously.
		EditText two = ((ViewGroup) child.findViewById(R.id.ll_days)).getChildAt(0).findViewById(R.id.et_day);
		waitFor(() -> two.getText().toString().equals("2"));
		two.setText("3");
		clickAndWait(child, R.id.ensure_btn);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		// Read back from the server's "farm" rows for this farm, with no sync to the local
		// database.
		assertEquals(3, server.rows(HttpPostBase.getId(), "farm").get(0).get("twoNumber").getAsInt());
	}

	@Test
	public void attentionPageOpens() throws Exception {
		SettingActivity setting = settings();
		click(setting, R.id.parent_root);
		AttentionActivity attention = next(setting, AttentionActivity.class);
		// The WebView's load is only recorded by Robolectric, so the URL is then fetched over
		// plain HTTP to check that the page's body really contains the expected text.
		String url = shadowOf((WebView) attention.findViewById(R.id.attention_wv)).getLastLoadedUrl();
		assertEquals(server.url() + "/rabbit2/prevent/prevent.html?&type=json", url);
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("防疫提醒"));
	}

	@Test
	public void feedbackSentAndEmptyRefused() throws Exception {
		SettingActivity setting = settings();
		click(setting, R.id.feedback_root);
		FeedbackActivity feedback = next(setting, FeedbackActivity.class);
		// An empty feedback field must be refused locally, with no request sent.
		click(feedback, R.id.ensure_btn);
		assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.et_feedback, "任务提醒很好用");
		clickAndWait(feedback, R.id.ensure_btn);
		assertEquals("感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void updateCheckSameVersionThenDownloadNewer() throws Exception {
		SettingActivity setting = settings();
		// With no update offered, the check must report the current version as the newest.
		clickAndWait(setting, R.id.detection_root);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		// A filled array of 100000 bytes, so the byte comparison at the end shows that the whole
		// file arrived.
		byte[] apk = new byte[100000];
		Arrays.fill(apk, (byte) 7);
		server.offerUpdate("1.1", apk);
		clickAndWait(setting, R.id.detection_root);
		assertEquals("发现新版本，单击提示信息下载新版本", ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast sent is taken as the update offer, and its target class is checked
		// before the test calls the receiver directly.
		Intent offer = sent.get(sent.size() - 1);
		assertEquals(UpdateNotificationReceiver.class.getName(), offer.getComponent().getClassName());
		new UpdateNotificationReceiver().onReceive(app, offer);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(nm).getNotification(UpdateNotificationReceiver.notId);
		// Tapping the notification would start UpdateNotificationService; the saved intent of its
		// PendingIntent is what the service is started with below.
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(UpdateNotificationService.class.getName(), tap.getComponent().getClassName());

		// Flags 0 and start id 1; the service starts writing the download to tutu1.0.apk, although
		// version 1.1 was offered.
		Robolectric.buildService(UpdateNotificationService.class, tap).create().startCommand(0, 1);
		File file = new File(Environment.getExternalStorageDirectory() + "/data/data/Apk/tutu1.0.apk");
		// The file is read only once the manager no longer holds a notification with id 12.
		waitFor(() -> shadowOf(nm).getNotification(12) == null);
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void logoutLandsOnLauncher() throws Exception {
		SettingActivity setting = settings();
		// Logging out must open BannerActivity2, clear the stored password and login flag, and
		// leave getTime returning true.
		click(setting, R.id.logout_root);
		BannerActivity2 banner = next(setting, BannerActivity2.class);
		assertTrue(banner.findViewById(R.id.btn_enter).isShown());
		assertNull(SharedPreferencesUtil.getPassword(app));
		assertNull(app.getSharedPreferences(Constant.loginFlag, Context.MODE_PRIVATE).getString(Constant.loginFlag, null));
		assertTrue(SharedPreferencesUtil.getTime(app));
	}
}

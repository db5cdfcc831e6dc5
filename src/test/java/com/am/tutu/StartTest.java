/*
 * Covers the start flows: launcher, lock screen, sign-in by password, phone and QQ, registration,
 * password reset and gesture set-up, all against one TutuServer per class. The static helpers are
 * shared with SettingsTest: click waits and runs the main looper, next opens the activity a screen
 * started, clickAndWait clears recorded toasts and polls for a new one, and waitFor polls a
 * condition. Asynchronous replies come back to the main thread, so every wait runs the main looper
 * between checks. Several assertions read static state in HttpPostBase and MainActivity that
 * sign-in sets.
 */
package com.am.tutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.am.rabbit.dao.FarmDao;
import com.am.tutu.activity.AddTaskActivity;
import com.am.tutu.activity.BannerActivity2;
import com.am.tutu.activity.ForgetActivity;
import com.am.tutu.activity.InitActivity;
import com.am.tutu.activity.LockActivity;
import com.am.tutu.activity.LockPatternView;
import com.am.tutu.activity.LockSetupActivity;
import com.am.tutu.activity.MainActivity;
import com.am.tutu.activity.PsdActivity;
import com.am.tutu.activity.SignActivity;
import com.am.tutu.activity.SignByPhoneActivity;
import com.am.tutu.activity.ThirdNewsActivity;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import tutuserver.TutuServer;

/**
 * The start: launcher, sign-in (password, phone, QQ), registration, password reset, gesture lock.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static TutuServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TutuServer.start(0);
		System.setProperty(HttpPostBase.SERVER_SETTING, server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about five seconds of sleeping, and each round runs the main
		// looper so replies posted from background threads are delivered; a condition that is
		// already true returns at once.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The activity that {@code from} started last, opened; asserts its class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the started intent off Robolectric's record, so a second call does not return the
		// same intent again.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built from the intent itself, so any extras the caller put in reach the new activity.
		T next = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return next;
	}

	static void click(Activity a, int id) throws InterruptedException {
		// Real time passes between clicks: each one comes at least 510 ms after the previous
		// helper call.
		Thread.sleep(510);
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks and waits for the request's toast. */
	static void clickAndWait(Activity a, int id) throws InterruptedException {
		// Without the reset, a toast from an earlier step would end the wait at once, before this
		// click's reply arrives.
		ShadowToast.reset();
		click(a, id);
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Draws cells (digits 0-8, row by row) on the view with the finger. */
	static void draw(LockPatternView v, String cells) {
		// Cell c lies at column c % 3 and row c / 3, and the touch goes to its centre; for cell 5
		// that is (2.5w, 1.5h). The view must already be laid out, or w and h are 0.
		float w = v.getWidth() / 3f, h = v.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		// Runs one more time than there are cells: DOWN on the first cell, MOVE over the rest,
		// then UP on the last cell again through Math.min, so "012" gives DOWN 0, MOVE 1, MOVE 2,
		// UP 2; an empty string throws at charAt(-1).
		for (int i = 0; i <= cells.length(); i++) {
			int c = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Every event carries the same down and event time t, and meta state 0.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (c % 3 + 0.5f) * w, (c / 3 + 0.5f) * h, 0));
		}
		ShadowLooper.idleMainLooper();
	}

	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** From the launcher to the sign-in screen, as at first start. */
	static SignActivity launch() {
		// Built without saved preferences, this launcher shows the enter button; clicking it leads
		// through LockActivity to the sign-in screen.
		BannerActivity2 banner = Robolectric.buildActivity(BannerActivity2.class).setup().get();
		banner.findViewById(R.id.btn_enter).performClick();
		LockActivity lock = next(banner, LockActivity.class);
		return next(lock, SignActivity.class);
	}

	@Test
	public void registerSignInSetGestureReachMain() throws Exception {
		SignActivity sign = launch();
		click(sign, R.id.tv_to_register);
		type(sign, R.id.et_register_phone, "13900000001");
		// The code is only readable through server.lastCode once the server has answered, which
		// the toast wait ensures.
		clickAndWait(sign, R.id.btn_register_code);
		type(sign, R.id.et_register_code, server.lastCode("13900000001"));
		type(sign, R.id.et_register_password, "pw1");
		clickAndWait(sign, R.id.btn_register);
		assertEquals("注册成功，请登录!", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000001", text(sign, R.id.et_account));

		click(sign, R.id.btn_sign);
		// An empty password is refused locally, so a plain click is enough.
		assertEquals("输入不能为空!", ShadowToast.getTextOfLatestToast());
		type(sign, R.id.et_password, "wrong");
		clickAndWait(sign, R.id.btn_sign);
		assertEquals("账号或密码错误!", ShadowToast.getTextOfLatestToast());

		type(sign, R.id.et_password, "pw1");
		click(sign, R.id.btn_sign);
		waitFor(sign::isFinishing);
		assertEquals("pw1", SharedPreferencesUtil.getPassword(sign));
		assertTrue(HttpPostBase.getId() > 0);
		// The set-up screen opened after sign-in is kept aside while two other set-up screens are
		// checked, then used at the pattern drawing.
		LockSetupActivity setup = next(sign, LockSetupActivity.class);
		// opened from the lock screen or from 设置 → 密码设置, 取消 only closes the set-up
		LockSetupActivity fromLock = Robolectric.buildActivity(LockSetupActivity.class,
				new Intent().putExtra(Constant.LOCK, true)).setup().get();
		click(fromLock, R.id.btn_lock_setup_left);
		assertTrue(fromLock.isFinishing());
		assertNull(shadowOf(fromLock).getNextStartedActivity());
		PsdActivity psd = Robolectric.buildActivity(PsdActivity.class).setup().get();
		click(psd, R.id.root_gesture_psd);
		LockSetupActivity fromSettings = next(psd, LockSetupActivity.class);
		click(fromSettings, R.id.btn_lock_setup_left);
		assertTrue(fromSettings.isFinishing());
		assertNull(shadowOf(fromSettings).getNextStartedActivity());
		LockPatternView pattern = setup.findViewById(R.id.lock_setup_pattern);
		draw(pattern, "012");
		// Three cells give the too-few-points hint; four cells are accepted.
		assertEquals(Constant.TOO_LESS_POINT, text(setup, R.id.tv_lock_setup_hint));
		draw(pattern, "0125");
		// The first press of the right button takes the pattern; the same pattern is then drawn
		// again and confirmed, which opens the main screen and stores the pattern as "0125".
		click(setup, R.id.btn_lock_setup_right);
		draw(pattern, "0125");
		click(setup, R.id.btn_lock_setup_right);
		MainActivity main = next(setup, MainActivity.class);
		assertEquals("0125", sign.getSharedPreferences(Constant.LOCK, 0).getString(Constant.LOCK_KEY, null));
		assertEquals(HttpPostBase.getId(), MainActivity.farmId);
		assertEquals("每日任务", text(main, R.id.tv_main_title));
		// Waits until the stored sync_version has become 12.
		waitFor(() -> sign.getSharedPreferences(Constant.SYNC, 0).getInt("sync_version", 0) == 12);

		// 取消 at the first set-up leads on to the main screen too
		LockSetupActivity first = Robolectric.buildActivity(LockSetupActivity.class, setup.getIntent()).setup().get();
		click(first, R.id.btn_lock_setup_left);
		next(first, MainActivity.class);
	}

	@Test
	public void startAgainUnlockWithGesture() throws Exception {
		// Preferences as after an earlier sign-in, with gesture 3678 saved, so the launcher goes
		// straight to LockActivity with no click.
		SharedPreferencesUtil.saveBanner(RuntimeEnvironment.getApplication(), false);
		SharedPreferencesUtil.saveAccount(RuntimeEnvironment.getApplication(), "13900000002", "pw");
		SharedPreferencesUtil.saveSyncTime(RuntimeEnvironment.getApplication(), "2000-01-01");
		SharedPreferencesUtil.saveGesturePsd(RuntimeEnvironment.getApplication(), LockPatternView.stringToPattern("3678"));
		BannerActivity2 banner = Robolectric.buildActivity(BannerActivity2.class).setup().get();
		LockActivity lock = next(banner, LockActivity.class);
		LockPatternView pattern = lock.findViewById(R.id.lock_pattern);
		draw(pattern, "0124");
		assertEquals(Constant.GESTURE_ERROR, ShadowToast.getTextOfLatestToast());
		// A wrong pattern shows the error toast and leaves the lock screen open.
		assertTrue(!lock.isFinishing());
		// the server can't be reached: the main screen still opens, with the sync's message
		System.setProperty(HttpPostBase.SERVER_SETTING, "http://127.0.0.1:1");
		draw(pattern, "3678");
		MainActivity main = next(lock, MainActivity.class);
		// Put back as soon as the main screen is open, so later requests in this class reach the
		// server again.
		System.setProperty(HttpPostBase.SERVER_SETTING, server.url());
		waitFor(() -> Constant.NET_WORK_ERROR.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(main.isFinishing());
	}

	@Test
	public void signInByPhoneCompletesProfile() throws Exception {
		SignActivity sign = launch();
		click(sign, R.id.tv_sign_phone);
		SignByPhoneActivity phone = next(sign, SignByPhoneActivity.class);
		type(phone, R.id.et_phone, "13900000003");
		// A plain click, because the code's arrival is awaited on the server side through
		// lastCode, not through a toast.
		click(phone, R.id.btn_get_code);
		waitFor(() -> server.lastCode("13900000003") != null);
		// The code goes into the field with id et_farmsize on this screen.
		type(phone, R.id.et_farmsize, server.lastCode("13900000003"));
		clickAndWait(phone, R.id.ensure_btn);
		ThirdNewsActivity profile = next(phone, ThirdNewsActivity.class);
		type(profile, R.id.third_et_farmname, "东山兔场");
		type(profile, R.id.third_et_farmsize, "200");
		type(profile, R.id.third_et_qq, "12345");
		type(profile, R.id.third_et_farmtype, "獭兔");
		clickAndWait(profile, R.id.ensure_btn);
		assertEquals("完善成功！", ShadowToast.getTextOfLatestToast());
		// the main screen brings the new farm onto the phone, then offers the hutch set-up
		MainActivity main = next(profile, MainActivity.class);
		// peek leaves the intent on record, so next below can still take it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// By the time the main screen starts its next activity, the new farm is in the local
		// database.
		assertNotNull(new FarmDao().findById(HttpPostBase.getId()));
		next(main, InitActivity.class);
		click(main, R.id.tv_main_add_task);
		next(main, AddTaskActivity.class);
	}

	@Test
	public void qqSignInReachesMain() throws Exception {
		SignActivity sign = launch();
		// With no identity set, the QQ sign-in must end with the cancel toast.
		ShareSDK.setIdentity(QQ.NAME, null, null);
		clickAndWait(sign, R.id.tv_sign_qq);
		assertEquals("取消····", ShadowToast.getTextOfLatestToast());

		// offline, the sign-in's answer is told on the main thread
		ConnectivityManager cm = (ConnectivityManager) sign.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the network can be restored after the offline step.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ShareSDK.setIdentity(QQ.NAME, "小兔", "qq-openid-1");
		click(sign, R.id.tv_sign_qq);
		// showedToast searches every toast shown, not only the latest one.
		waitFor(() -> ShadowToast.showedToast("当前网络不可用！"));
		shadowOf(cm).setActiveNetworkInfo(network);

		// The openid is posted to URL_THIRD_SIGN on the server first; after that, the QQ sign-in
		// finishes the screen, stores the openid and opens the main screen.
		HttpPostBase.postData_(sign, Constant.URL_THIRD_SIGN, Arrays.asList(new BasicNameValuePair("key", "qq-openid-1")));
		click(sign, R.id.tv_sign_qq);
		waitFor(sign::isFinishing);
		assertEquals("qq-openid-1", SharedPreferencesUtil.getThirdOpenId(sign));
		next(sign, MainActivity.class);
	}

	@Test
	public void forgetPasswordResetsIt() throws Exception {
		// Serves only as the Context for direct posts and opens no further screen.
		Activity app = Robolectric.buildActivity(SignActivity.class).setup().get();
		HttpPostBase.postData_(app, Constant.URL_REGISTER, Arrays.asList(new BasicNameValuePair("cellphone", "13900000004"),
				new BasicNameValuePair("password", "old")));
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(forget, R.id.et_forget_phone, "13900000004");
		clickAndWait(forget, R.id.btn_forget_code);
		type(forget, R.id.et_forget_code, server.lastCode("13900000004"));
		type(forget, R.id.et_forget_password, "new");
		clickAndWait(forget, R.id.btn_forget);
		assertEquals("密码重设成功，请登录!", ShadowToast.getTextOfLatestToast());
		assertTrue(forget.isFinishing());
		String reply = HttpPostBase.postData_(app, Constant.URL_SIGN, Arrays.asList(new BasicNameValuePair("account", "13900000004"),
				new BasicNameValuePair("password", "new")));
		// The whole reply is the failure message, so a failed sign-in shows the server's answer.
		assertTrue(reply, reply.contains("\"status\":200"));
	}

	@Test
	public void patternStringRoundTrip() {
		String s = "048736";
		// Turning "048736" into a pattern and back gives the same string.
		assertEquals(s, LockPatternView.patternToString(LockPatternView.stringToPattern(s)));
		// Two separate parses of "0125" compare equal through equals.
		assertEquals(LockPatternView.stringToPattern("0125"), LockPatternView.stringToPattern("0125"));
	}
}

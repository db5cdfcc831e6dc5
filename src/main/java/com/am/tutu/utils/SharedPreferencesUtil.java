/*
 * Stores small app values through SharedPreferences, each concern in its own preference file
 * (sync, farmId, phone, newTaskDate, banner_state, user_account, third_account, is_input, lock,
 * loginFlag). The sync time and sync mode keys carry HttpPostBase.getId() as a suffix, so each id
 * keeps separate values. Every write uses apply(), which commits in memory at once and writes to
 * disk in the background. doLogout chains several clear methods and then restarts at
 * BannerActivity2.
 */
package com.am.tutu.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.am.tutu.activity.BannerActivity2;
import com.am.tutu.activity.LockPatternView;
import com.am.tutu.http.HttpPostBase;

import java.util.List;

/**
 * Saves the data by SharedPreferences
 */
public class SharedPreferencesUtil {

	public static String getSyncTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("sync", context.MODE_PRIVATE);
		// Falls back to "2000-01-01" when nothing is stored for the current id.
		return pref.getString("sync-" + HttpPostBase.getId(), "2000-01-01");
	}

	public static void saveSyncTime(Context context, String value) {
		SharedPreferences pref = context.getSharedPreferences("sync", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("sync-" + HttpPostBase.getId(), value);
		// Every save also stores sync_version 12, and nothing in this class reads it back.
		editor.putInt("sync_version", 12);
		editor.apply();
	}

	public static int getSyncMode(Context context) {
		SharedPreferences pref = context.getSharedPreferences("sync", context.MODE_PRIVATE);
		// Defaults to 0. NetUtils treats values 2 to 4 as the network being available.
		return pref.getInt("sync_mode-" + HttpPostBase.getId(), 0);
	}

	public static void saveSyncMode(Context context, int value) {
		SharedPreferences pref = context.getSharedPreferences("sync", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("sync_mode-" + HttpPostBase.getId(), value);
		editor.apply();
	}

	public static void saveFarmId(Context context, int farmId) {
		SharedPreferences pref = context.getSharedPreferences("farmId", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("farmId", farmId);
		editor.apply();
	}

	public static int getFarmId(Context context) {
		SharedPreferences pref = context.getSharedPreferences("farmId", context.MODE_PRIVATE);
		// Returns -1 when no farm id has been saved.
		return pref.getInt("farmId", -1);
	}

	public static void savePhone(Context context, String number) {
		SharedPreferences pref = context.getSharedPreferences("phone", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The "phone" file holds two separate keys: "phone", used here and by getPhone, and
		// "number", used by the phone-account methods.
		editor.putString("phone", number);
		editor.apply();
	}

	public static String getPhone(Context context) {
		SharedPreferences pref = context.getSharedPreferences("phone", context.MODE_PRIVATE);
		// Returns null until savePhone has been called.
		return pref.getString("phone", null);
	}

	public static void saveDate(Context context, String date) {
		SharedPreferences pref = context.getSharedPreferences("newTaskDate", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("newTaskDate", date);
		editor.apply();
	}

	public static void clearDate(Context context) {
		SharedPreferences pref = context.getSharedPreferences("newTaskDate", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// In SharedPreferences, putting a null string removes the key, so getDate then returns its
		// default of null.
		editor.putString("newTaskDate", null);
		editor.apply();
	}

	public static String getDate(Context context) {
		SharedPreferences pref = context.getSharedPreferences("newTaskDate", context.MODE_PRIVATE);
		return pref.getString("newTaskDate", null);
	}

	public static void saveBanner(Context context, boolean bool) {
		SharedPreferences pref = context.getSharedPreferences("banner_state", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Written under the "first" key, which getTime reads back. clearBanner resets it to true.
		editor.putBoolean("first", bool);
		editor.apply();
	}

	public static boolean getTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("banner_state", context.MODE_PRIVATE);
		// Reads the banner flag, not a time. It stays true until saveBanner stores false.
		return pref.getBoolean("first", true);
	}


	public static String getAccount(Context context) {
		SharedPreferences pref = context.getSharedPreferences("user_account", context.MODE_PRIVATE);
		// Returns null when no account has been saved. clearAccount keeps the account, so it
		// survives logout.
		return pref.getString("account", null);
	}

	public static String getPassword(Context context) {
		SharedPreferences pref = context.getSharedPreferences("user_account", context.MODE_PRIVATE);
		return pref.getString("password", null);
	}

	public static String getThirdAccount(Context context) {
		SharedPreferences pref = context.getSharedPreferences("third_account", context.MODE_PRIVATE);
		return pref.getString("third_name_account", null);
	}

	public static String getPhoneAccount(Context context) {
		SharedPreferences pref = context.getSharedPreferences("phone", context.MODE_PRIVATE);
		return pref.getString("number", null);
	}

	public static String getThirdOpenId(Context context) {
		SharedPreferences pref = context.getSharedPreferences("third_account", context.MODE_PRIVATE);
		return pref.getString("third_openid_account", null);
	}

	public static void saveAccount(Context context, String account, String password) {
		SharedPreferences pref = context.getSharedPreferences("user_account", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("account", account);
		// The password is stored exactly as given, next to the account in the same file.
		editor.putString("password", password);
		editor.apply();
	}

	public static void saveThirdAccount(Context context, String name, String openId) {
		SharedPreferences pref = context.getSharedPreferences("third_account", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("third_name_account", name);
		editor.putString("third_openid_account", openId);
		editor.apply();
	}

	public static void savePhoneAccount(Context context, String phone) {
		SharedPreferences pref = context.getSharedPreferences("phone", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("number", phone);
		editor.apply();
	}

	public static void saveState(Context context, boolean state) {
		SharedPreferences pref = context.getSharedPreferences("is_input", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("is_input", state);
		editor.apply();
	}

	public static Boolean getState(Context context) {
		SharedPreferences pref = context.getSharedPreferences("is_input", context.MODE_PRIVATE);
		// Returns false when no state has been saved.
		return pref.getBoolean("is_input", false);
	}

	public static void saveGesturePsd(Context context, List<LockPatternView.Cell> cells) {
		SharedPreferences preferences = context.getSharedPreferences("lock", Context.MODE_PRIVATE);
		// The cells are stored as the string made by LockPatternView.patternToString, so reading
		// them back needs the matching conversion from that class.
		preferences.edit().putString("lock_key", LockPatternView.patternToString(cells)).apply();
	}

	/**
	 *  用户清空手势密码
	 * @param context
	 */
	public static void clearGesturePsd(Context context){
		SharedPreferences pref = context.getSharedPreferences("lock", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("lock_key", null);
		editor.apply();
	}

	public static void clearAccount(Context context) {
		SharedPreferences pref = context.getSharedPreferences("user_account", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Removes only the password, so getAccount keeps returning the last account.
		editor.putString("password", null);
		editor.apply();
	}

	public static void clearThirdAccount(Context context) {
		SharedPreferences pref = context.getSharedPreferences("third_account", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Removes only the open id. The third-party name stays stored.
		editor.putString("third_openid_account", null);
		editor.apply();
	}

	public static void clearBanner(Context context) {
		SharedPreferences pref = context.getSharedPreferences("banner_state", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Puts the flag back to true instead of removing it, so the banner reads as not yet shown
		// again.
		editor.putBoolean("first", true);
		editor.apply();
	}

	public static void clearPhoneAccount(Context context) {
		SharedPreferences pref = context.getSharedPreferences("phone", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("number", null);
		editor.apply();
	}

	public static void clearLoginFlag(Context context) {
		SharedPreferences pref = context.getSharedPreferences("loginFlag", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("loginFlag", null);
		editor.apply();
	}
	public static void doLogout(Context context){
		// Clears the password, the third-party open id, the banner flag and the login flag. The
		// phone account, farm id and gesture pattern are left as they are.
		clearAccount(context);
		clearThirdAccount(context);
		clearBanner(context);
		clearLoginFlag(context);
		Intent intent = new Intent(context,BannerActivity2.class);
		// NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops the existing
		// back stack so the user cannot navigate back into the app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}

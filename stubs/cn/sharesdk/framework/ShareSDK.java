package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ShareSDK sign-in SDK, which can't be had here (only the members that the app
 * calls). setIdentity is the stand-in's own: it says who signs in on a platform, in place of the
 * user typing into the QQ/WeChat page.
 */
public class ShareSDK {
	static final Map<String, String[]> identities = new HashMap<String, String[]>();
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static synchronized void setIdentity(String platform, String userName, String userId) {
		if (userId == null) {
			identities.remove(platform);
		} else {
			identities.put(platform, new String[]{userName, userId});
		}
	}

	/**
	 * Empty here, while the SDK initializes itself in this call.
	 */
	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}

	public static void logDemoEvent(int event, Platform platform) {
	}
}

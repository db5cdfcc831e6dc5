package cn.sharesdk.framework;

/**
 * Stand-in for the ShareSDK sign-in SDK, which can't be had here: the signed-in user of a
 * platform, as Platform.getDb() gives it (only the members that the app calls).
 */
public class PlatformDb {
	String userName;
	String userId;
	String userIcon;

	public String getUserName() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserIcon() {
		return userIcon;
	}
}

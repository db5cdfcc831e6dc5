package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK sign-in SDK, which can't be had here: a sign-in platform (QQ,
 * WeChat). showUser() answers the listener on a worker thread, as the SDK does:
 * onComplete with the identity set by ShareSDK.setIdentity for this platform, or onCancel when
 * none is set (the user closed the sign-in page).
 */
public class Platform {
	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void removeAccount() {
		db.userName = null;
		db.userId = null;
		db.userIcon = null;
	}

	/**
	 * The stand-in authorizes silently: showUser() brings the identity to the listener.
	 */
	public void authorize() {
	}

	/**
	 * Ignores account, unlike the SDK, which fetches that user's data (the signed-in user's when
	 * null).
	 */
	public void showUser(String account) {
		final PlatformActionListener l = listener;
		final String[] identity = ShareSDK.identities.get(name);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (identity == null) {
					l.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				db.userName = identity[0];
				db.userId = identity[1];
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("nickname", identity[0]);
				l.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		}).start();
	}
}

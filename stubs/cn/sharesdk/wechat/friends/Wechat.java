package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the ShareSDK sign-in SDK, which can't be had here: the WeChat platform's name.
 */
public class Wechat {
	public static final String NAME = "Wechat";
}

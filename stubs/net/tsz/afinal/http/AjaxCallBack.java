package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack (the afinal library can't be had here): the callbacks that
 * FinalHttp.download calls on the main thread; only the members that the app overrides.
 */
public abstract class AjaxCallBack<T> {

	/** count: the file's length in bytes, current: the bytes received so far */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}
}

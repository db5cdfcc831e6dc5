/*
 * Robolectric tests of the technology article list and an article's detail screen against a
 * TutuServer. Also holds helpers that MoneyTest and RabbitsTest reuse: pull drives a
 * pull-to-refresh list without touch events, and offline removes the active network.
 */
package com.am.tutu;

import static com.am.tutu.StartTest.next;
import static com.am.tutu.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.am.tutu.activity.MainActivity;
import com.am.tutu.activity.TechDetailActivity;
import com.am.tutu.bean.NewSelectBean;
import com.am.tutu.http.HttpPostBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tutuserver.TutuServer;

/**
 * Articles: the technology tab with pictures and paging, and reading one article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private static TutuServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TutuServer.start(0);
		// Routes app requests, and article pictures loaded through ImageUtils, to this server.
		System.setProperty(HttpPostBase.SERVER_SETTING, server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static MainActivity openTab() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		MoneyTest.tab(m, "技术精选").performClick();
		// Runs the posted tab switch so the list's first load starts.
		ShadowLooper.idleMainLooper();
		return m;
	}

	static ListAdapter articles(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The list pulled down (or up) by a finger: it spins, and its listener runs. */
	static void pull(PullToRefreshListView ptr, boolean down) throws Exception {
		// The pull listener is a private field of the library's base class, read by reflection
		// because gestures are not simulated.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr);
		// Puts the widget in the refreshing state first, so a test can check that the listener's
		// work ends it.
		ptr.setRefreshing(false);
		if (down)
			l.onPullDownToRefresh(ptr);
		else
			l.onPullUpToRefresh(ptr);
		// Runs what the listener posted to the main thread.
		ShadowLooper.idleMainLooper();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, the connectivity manager reports no connection to the app.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void listsArticlesWithPicturesAndPages() throws Exception {
		MainActivity m = openTab();
		PullToRefreshListView ptr = m.findViewById(R.id.lv_tech);
		ListView lv = ptr.getRefreshableView();
		// The first page holds 20 articles.
		waitFor(() -> articles(lv).getCount() == 20);
		assertEquals("sample24", ((NewSelectBean) articles(lv).getItem(0)).getImgUrl());
		ImageView img = articles(lv).getView(0, null, lv).findViewById(R.id.iv_tech_item_img);
		// The picture loads asynchronously through ImageLoader, so the test waits until a bitmap
		// is set.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() > 0);

		// pull up: the next page
		pull(ptr, false);
		// The second page adds 4 articles, giving 24.
		waitFor(() -> articles(lv).getCount() == 24);
		assertFalse(ptr.isRefreshing());

		// without a network no request is made, and the pull ends
		offline();
		pull(ptr, true);
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void tapShowsTheWholeArticle() throws Exception {
		MainActivity m = openTab();
		ListView lv = ((PullToRefreshListView) m.findViewById(R.id.lv_tech)).getRefreshableView();
		waitFor(() -> articles(lv).getCount() > 0);
		NewSelectBean first = (NewSelectBean) articles(lv).getItem(0);
		// Position 1 is the first article, below the list's header.
		lv.performItemClick(null, 1, 1);
		TechDetailActivity d = next(m, TechDetailActivity.class);
		assertEquals(first.getTitle(), StartTest.text(d, R.id.tv_techdetail_title));
		WebView wv = d.findViewById(R.id.wv_techdetail_content);
		waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
		// The body is handed to the WebView as data, not loaded from a URL.
		assertEquals(first.getContent(), shadowOf(wv).getLastLoadDataWithBaseURL().data);
	}
}

/*
 * Starts a local server before each test, points HttpPostBase at it through a system property, and
 * registers and signs in one account. The tests then drive the app's request and sync code against
 * that server. They check the local SQLite tables, the shared preferences and the rows the server
 * stored for the farm. Requests and syncs finish off the test thread, so the request and sync
 * helpers poll up to 500 times at 10 ms. Each poll idles the main looper so that callbacks posted
 * there run.
 */
package com.am.tutu.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.am.tutu.action.ActionHelper;
import com.am.tutu.bean.BaseBean;
import com.am.tutu.bean.IsSuceedBean;
import com.am.tutu.sqlite.DatabaseHelper;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.SyncDataService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tutuserver.TutuServer;

/**
 * The app's network path against the stand-in server: sign-in state, sync, a failed request.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPathTest implements Constant {
    TutuServer server;
    Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed, and the address actually used is read back from server.url(), which is
        // what the property is set to.
        server = TutuServer.start(0);
        System.setProperty(HttpPostBase.SERVER_SETTING, server.url());
        app = RuntimeEnvironment.getApplication();
        // The helper object is not kept; count() reaches the database only through
        // DatabaseHelper.getInstance().
        new DatabaseHelper(app);
        // Register and sign in use the same account and password; the tests take the farm id from
        // HttpPostBase.getId() afterwards, not from the reply.
        ActionHelper.processPost(app, URL_REGISTER, params("account", "zhang", "password", "123456"));
        ActionHelper.processPost(app, URL_SIGN, params("account", "zhang", "password", "123456"));
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties are JVM-wide, so clearing this keeps one test's server address out of
        // the next test.
        System.clearProperty(HttpPostBase.SERVER_SETTING);
    }

    /**
     * Values are read as name, value, name, value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last name. A repeated name, as rabbitList below, gives
     * separate entries.
     */
    static List<NameValuePair> params(String... pairs) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i += 2) {
            list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return list;
    }

    /** Runs a RequestServerTask as the screens do and waits for its callback. */
    static Object[] request(String url, List<NameValuePair> params, final Class<? extends BaseBean> type) throws Exception {
        // The one-slot array lets the anonymous listener hand back the outcome: a bean on success,
        // the prompt string on failure, or null if neither callback ran before the wait ended.
        final Object[] result = new Object[1];
        new RequestServerTask(RuntimeEnvironment.getApplication(), url, params, new RequestServerTask.OnRequestServerResultListener() {
            public void onLoadDataSuccess(BaseBean bean) {
                result[0] = bean;
            }

            public void onLoadDataFailed(String prompt) {
                result[0] = prompt;
            }

            // Gson parses the body into the class the caller names, e.g. IsSuceedBean for the
            // sign-in check below.
            public BaseBean parseData(String content) {
                return new Gson().fromJson(content, type);
            }
        }).execute(type);
        // At most 500 rounds of 10 ms, about five seconds. A timeout is not failed here; the
        // caller sees null in result[0].
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    @Test
    public void signInIsKeptAndRestored() throws Exception {
        int farmId = HttpPostBase.getId();
        assertTrue(farmId > 0);
        assertEquals(farmId, app.getSharedPreferences("farmId", 0).getInt("farmId", -1));
        assertNotNull(app.getSharedPreferences("loginFlag", 0).getString("loginFlag", null));
        // a new process: nothing in memory until a screen restores it
        for (String name : new String[]{"id", "loginFlag"}) {
            Field field = HttpPostBase.class.getDeclaredField(name);
            field.setAccessible(true);
            // id becomes -1 and loginFlag null; the (Object) cast lets the conditional mix a boxed
            // int with null.
            field.set(null, name.equals("id") ? (Object) (-1) : null);
        }
        // The next assertion expects the id to come back equal to the value stored under the
        // farmId preference checked above.
        HttpPostBase.InitLoginFlag(Robolectric.buildActivity(Activity.class).get());
        assertEquals(farmId, HttpPostBase.getId());
        // the server knows the farm again from the restored login flag
        Object[] reply = request(URL_INPSD_SUGN, null, IsSuceedBean.class);
        assertEquals(200, ((IsSuceedBean) reply[0]).getStatus());
    }

    @Test
    public void syncRoundTrip() throws Exception {
        int farmId = HttpPostBase.getId();
        sync();
        assertEquals(1, count("select count(*) from farm where id=" + farmId));
        ActionHelper.processPost(app, URL_BREEDING_TASK, params("task.executeTime", "2026-12-20", "task.taskType", "Self", "task.solution", "清理兔舍"));
        // Saving a task locally must leave at least one row in changes for the next sync to
        // upload.
        assertTrue(count("select count(*) from changes") > 0);
        ActionHelper.processPost(app, URL_RABBIT_INIT, params("rabbitList", "A1-001", "rabbitList", "A1-002"));
        sync();
        // server.rows gives what the server holds for this farm; one task with the same solution
        // text shows the upload reached it.
        List<JsonObject> tasks = server.rows(farmId, "task");
        assertEquals(1, tasks.size());
        assertEquals("清理兔舍", tasks.get(0).get("solution").getAsString());
        assertEquals(2, count("select count(*) from rabbit where farmId=" + farmId));
        assertEquals(1, count("select count(*) from task where farmId=" + farmId));
        // only the common sick messages (farm 0) that sync brought down stay flagged
        assertEquals(0, count("select count(*) from changes where did not in (select id from sick_message where farmId=0)"));
    }

    @Test
    public void failedSaveOfASyncReplyLosesNoLocalRow() throws Exception {
        int farmId = HttpPostBase.getId();
        ActionHelper.processPost(app, URL_BREEDING_TASK, params("task.executeTime", "2026-12-20", "task.taskType", "Self", "task.solution", "清理兔舍"));
        SyncDataService sync = SyncDataService.getInstance(app);
        // the sick row comes without its texts: its insert fails on NOT NULL
        sync.onLoadDataSuccess(sync.parseData("{\"status\":200,\"tasks\":[],\"taskRabbits\":[],\"sicks\":[{\"id\":900}]}"));
        assertEquals(1, count("select count(*) from task where farmId=" + farmId));
    }

    @Test
    public void savedSyncModeIsReadAfterARestart() throws Exception {
        SyncDataService.getInstance(app).setSyncMode(2);
        Field instance = SyncDataService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton makes getInstance build a new object, so the mode of 2 can only
        // come from what setSyncMode stored. The finally block clears it again, so later tests get
        // a fresh instance too.
        instance.set(null, null);
        try {
            assertEquals(2, SyncDataService.getInstance(app).getSyncMode());
        } finally {
            instance.set(null, null);
        }
    }

    @Test
    public void failedRequestReachesOnLoadDataFailed() throws Exception {
        // With the server stopped the request cannot connect, and the listener is expected to
        // receive the NET_WORK_ERROR prompt instead of a bean.
        server.stop();
        assertEquals(NET_WORK_ERROR, request(URL_GET_NEWSELECTLIST, null, BaseBean.class)[0]);
    }

    void sync() throws Exception {
        final boolean[] done = new boolean[1];
        SyncDataService.getInstance(app).syncData(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Unlike request(), this helper fails the test when the callback has not run within about
        // five seconds.
        assertTrue(done[0]);
    }

    long count(String sql) {
        // simpleQueryForLong reads the first column of the first row, so the SQL must be a
        // single-value query such as count(*).
        return DatabaseHelper.getInstance().getReadableDatabase().compileStatement(sql).simpleQueryForLong();
    }
}

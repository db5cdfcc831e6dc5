/*
 * Routes a POST either to the server through HttpPostBase or, in offline sync modes, to an action
 * class created locally from the URL path. processPost picks the route from the SyncDataService
 * mode. getActionClass maps the path to a class name. injectParameter copies the merged query and
 * post parameters onto the action as bean properties before execute runs. In the local route, the
 * JSON that TutuResponse builds from the action is returned in place of a server reply.
 */
package com.am.tutu.action;

import android.content.Context;
import android.util.Log;

import com.am.base.BaseProfileAction;
import com.am.service.GarUtils;
import com.am.service.GarUtilsExt;
import com.am.tutu.http.HttpPostBase;
import com.am.tutu.sqlite.DatabaseHelper;
import com.am.tutu.utils.Constant;
import com.am.tutu.utils.SyncDataService;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.http.NameValuePair;

public class ActionHelper implements Constant {

    /**
     * Runs the request either against the server or, in offline modes, through a locally
     * instantiated action.
     */
    public static String processPost(Context context, String genRequestUrl, List<NameValuePair> postParams) {


        String ret;

        // Modes 2, 3 and 4 run the action locally; any other value goes straight to the server.
        int offlineType = SyncDataService.getInstance(context).getSyncMode();

        DatabaseHelper.init(context);

        //同步
        if (HttpPostBase.isSyncServerUrl(genRequestUrl)) {
            // Sync URLs are forced to mode 1, so they always reach the server whatever mode is
            // configured.
            offlineType = 1;
        }
        //同步
        HttpPostBase.setLongTimeout(HttpPostBase.isSyncServerUrl(genRequestUrl));

        // The modes differ on failure. Mode 3 falls back to the server only when the action class
        // cannot be loaded. Mode 2 falls back on any failure here, because the rethrown load error
        // reaches the outer catch. Mode 4 never falls back and returns null.
        if (offlineType == 2 || offlineType == 3 || offlineType == 4) {
            Log.d("zm_tutu", "offline post " + genRequestUrl);
            try {
                URL url = new URL(genRequestUrl);
                String path = url.getPath();
                String actionClassName = getActionClass(path);
                BaseProfileAction action = null;
                try {
                    action = (BaseProfileAction) Class.forName(actionClassName).newInstance();
                } catch (Throwable e) {
                    Log.e("zm_tutu", "offline action execute errpr", e);
                    if (offlineType == 3) {
                        return HttpPostBase.postData_(context, genRequestUrl, postParams);
                    }
                    throw e;
                }
                // Query parameters are added before post parameters, so for a repeated name the
                // query value comes first in the resulting list.
                List<NameValuePair> queryParams = GarUtilsExt.parseQueryPairs(url.getQuery(), "UTF-8");

                List<NameValuePair> usedParams = new ArrayList<NameValuePair>();
                if (queryParams != null) {
                    usedParams.addAll(queryParams);
                }
                if (postParams != null) {
                    usedParams.addAll(postParams);
                }
                TutuRequest request = new TutuRequest();
                request.setParams(usedParams);
                System.out.println(action);
                request.setMethod("POST");
                TutuResponse response = new TutuResponse();
                action.setMethod("POST");
                action.init1(request, response);
                injectParameter(action, request);
                String actionResult = action.execute();
                // Only a "json" result is accepted, since the reply returned is the response's
                // JSON rendering of the action.
                GarUtils.Assert("json".equalsIgnoreCase(actionResult));
                ret = response.createJSONString(action);
                Log.d("zm_tutu", "offline= " + ret);
            } catch (Throwable e) {
                Log.e("zm_tutu", "offline action execute errpr", e);
                if (offlineType == 2) {
                    return HttpPostBase.postData_(context, genRequestUrl, postParams);
                }
                ret = null;
            }
        } else {
            ret = HttpPostBase.postData_(context, genRequestUrl, postParams);
        }

        return ret;
    }

    /**
     * "/admin/jsps/ACTION-NAME.html"
     */
    private static String getActionClass(String path) {


        String[] toks = path.split("/");
        // The leading slash yields an empty first token, so "/admin/jsps/task-list.html" splits
        // into four tokens and becomes com.am.action.jsps.TaskListAction.
        GarUtils.Assert(toks.length == 4 && toks[3].endsWith(".html"));
        String packageName = "com.am.action.";
        String actionName = packageName + toks[2] + ".";
        String tok = toks[3];
        tok = tok.substring(0, tok.lastIndexOf('.'));
        String[] words = tok.split("-");
        for (String string : words) {
            string = string.trim();
            // Each hyphen-separated word must be non-empty, because substring(0, 1) throws on an
            // empty string.
            String firtChar = string.substring(0, 1);
            actionName += firtChar.toUpperCase() + string.substring(1);
        }
        return actionName + "Action";
    }

    @SuppressWarnings("all")
    private static void injectParameter(BaseProfileAction action, TutuRequest request) throws Exception {
        List<NameValuePair> parameterMap = request.getParams();
        // LinkedHashMap keeps first-seen name order, so properties are set in the order the
        // parameters arrive.
        Map<String, Object> parameterValues = new LinkedHashMap<String, Object>();
        for (NameValuePair value : parameterMap) {
            if (parameterValues.containsKey(value.getName())) {
                Object existValue = parameterValues.get(value.getName());
                // A second value for a name turns the entry into a MyVector, and further values
                // append to it, e.g. id=1&id=2&id=3 becomes [1, 2, 3].
                if (existValue instanceof MyVector) {
                    ((MyVector) existValue).add(value.getValue());
                } else {
                    MyVector vector = new MyVector();
                    vector.add(existValue);
                    vector.add(value.getValue());
                    parameterValues.put(value.getName(), vector);
                }
            } else {
                parameterValues.put(value.getName(), value.getValue());
            }
        }


        Iterator<Map.Entry<String, Object>> iterator = parameterValues.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            try {
                // Each property is set on its own; a failure is logged and the remaining
                // properties are still set.
                BeanUtils.setProperty(action, next.getKey(), next.getValue());
            } catch (Throwable e) {
                Log.e("zm_tutu", "set prop error", e);
            }
        }

    }

    /**
     * A private list type marks values collected from repeated names, so instanceof can tell them
     * apart from single string values.
     */
    @SuppressWarnings("all")
    private static class MyVector<E> extends ArrayList<E> {
    }
}

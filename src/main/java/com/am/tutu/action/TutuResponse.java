package com.am.tutu.action;

import com.am.base.BaseProfileAction;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The servlet response a local action runs with; it keeps the redirect and writes the action as
 * the server's json result does.
 */
public class TutuResponse extends HttpServletResponseWrapper {
    private String redirect;

    public TutuResponse() {
        super(TutuRequest.emptyProxy(HttpServletResponse.class));
    }

    @Override
    public void sendRedirect(String location) {
        // The location is only recorded, never followed, and a later call replaces it.
        redirect = location;
    }

    public String getRedirect() {
        return redirect;
    }

    /**
     * The getters declared in the action's own class, nulls kept, enums by name, dates as
     * yyyy-MM-dd'T'HH:mm:ss.
     */
    public String createJSONString(BaseProfileAction action) throws Exception {
        // Keys come out in alphabetical order.
        Map<String, Object> map = new TreeMap<String, Object>();
        // Only declared methods are read, so getters inherited from BaseProfileAction, such as
        // getStatus and getMessage, are left out.
        for (Method m : action.getClass().getDeclaredMethods()) {
            String name = m.getName();
            int len = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (len == 0 || name.length() == len || m.getParameterTypes().length > 0 || m.isSynthetic()
                    || !Modifier.isPublic(m.getModifiers()) || Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            // getTaskList becomes taskList and isDone becomes done. An exception thrown by a
            // getter propagates wrapped.
            map.put(Character.toLowerCase(name.charAt(len)) + name.substring(len + 1), m.invoke(action));
        }
        return new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create().toJson(map);
    }
}

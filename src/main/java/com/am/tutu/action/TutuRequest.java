/*
 * A servlet request wrapper that lets server-side action code run inside the app. The delegate is
 * a dynamic proxy, parameters come from the name-value list given to setParams, and the method
 * comes from setMethod. getParameterMap rebuilds its map on every call, grouping values by name in
 * first-seen order. getParameter, getParameterValues and getParameterNames all read from that map,
 * so they always reflect the current list.
 */
package com.am.tutu.action;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.http.NameValuePair;

/**
 * The servlet request a local action runs with: its parameters are the posted pairs.
 */
public class TutuRequest extends HttpServletRequestWrapper {
    /**
     * setParams replaces this reference rather than copying entries, so later changes to the
     * caller's list show up in the next getParameterMap call.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    /**
     * This stays null until setMethod is called. The proxy is never consulted for it.
     */
    private String method;

    public TutuRequest() {
        super(emptyProxy(HttpServletRequest.class));
    }

    /**
     * What the servlet container would hold; every call on it answers a default value.
     */
    static <T> T emptyProxy(Class<T> type) {
        // The handler looks only at the return type: false for boolean, 0 for int, 0L for long,
        // and null for every other type.
        return type.cast(Proxy.newProxyInstance(TutuRequest.class.getClassLoader(), new Class[]{type},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        Class<?> r = m.getReturnType();
                        if (r == boolean.class) {
                            return false;
                        } else if (r == int.class) {
                            return 0;
                        } else if (r == long.class) {
                            return 0L;
                        }
                        return null;
                    }
                }));
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getParameter(String name) {
        String[] values = getParameterMap().get(name);
        // With repeated names the first value wins. For example, rabbitList=3 followed by
        // rabbitList=7 gives "3", while getParameterValues gives ["3", "7"].
        return values == null ? null : values[0];
    }

    @Override
    public String[] getParameterValues(String name) {
        return getParameterMap().get(name);
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // A LinkedHashMap keeps names in the order of their first appearance. That order carries
        // through to the arrays and to getParameterNames.
        Map<String, List<String>> lists = new LinkedHashMap<String, List<String>>();
        for (NameValuePair pair : params) {
            if (!lists.containsKey(pair.getName())) {
                lists.put(pair.getName(), new ArrayList<String>());
            }
            lists.get(pair.getName()).add(pair.getValue());
        }
        Map<String, String[]> map = new LinkedHashMap<String, String[]>();
        for (Map.Entry<String, List<String>> e : lists.entrySet()) {
            map.put(e.getKey(), e.getValue().toArray(new String[0]));
        }
        return map;
    }

    @Override
    public Enumeration getParameterNames() {
        return Collections.enumeration(getParameterMap().keySet());
    }
}

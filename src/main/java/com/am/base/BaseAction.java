/*
 * Struts2 action base that keeps a method string set through its setter and the servlet request
 * and response handed over by init1. isPostMethod compares that string to "post" ignoring case, so
 * a null method counts as not POST.
 */
package com.am.base;

import com.opensymphony.xwork2.ActionSupport;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BaseAction extends ActionSupport {
    private String method;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    protected boolean isPostMethod(){
        return "post".equalsIgnoreCase(method);
    }

    protected HttpServletRequest request;
    protected HttpServletResponse response;

    public void init1(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }
}

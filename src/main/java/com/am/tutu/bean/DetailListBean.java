/*
 * Wraps a list of DetailBean entries, stored and returned by reference and null until set.
 */
package com.am.tutu.bean;

import java.util.ArrayList;

public class DetailListBean extends BaseBean {
    ArrayList<DetailBean> listBean;

    public ArrayList<DetailBean> getListBean() {
        return listBean;
    }

    public void setListBean(ArrayList<DetailBean> listBean) {
        this.listBean = listBean;
    }
}

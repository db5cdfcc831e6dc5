/*
 * Wraps a list of DetailAllBean entries. The list is stored and returned as the same reference and
 * is null until set.
 */
package com.am.tutu.bean;

import java.util.ArrayList;

public class DetailAllListBean extends BaseBean {
    ArrayList<DetailAllBean> detailAllList;

    public ArrayList<DetailAllBean> getDetailAllList() {
        return detailAllList;
    }

    public void setDetailAllList(ArrayList<DetailAllBean> detailAllList) {
        this.detailAllList = detailAllList;
    }
}

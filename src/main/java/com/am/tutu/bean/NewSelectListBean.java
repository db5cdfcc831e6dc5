/*
 * Wraps a list of NewSelectBean items, the type TechListAdapter shows. The list is stored by
 * reference and is null until set.
 */
package com.am.tutu.bean;

import java.util.ArrayList;

public class NewSelectListBean extends BaseBean {

    ArrayList<NewSelectBean> listBean;

    public ArrayList<NewSelectBean> getListBean() {
        return listBean;
    }

    public void setListBean(ArrayList<NewSelectBean> listBean) {
        this.listBean = listBean;
    }
}

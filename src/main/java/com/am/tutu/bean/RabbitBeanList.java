/*
 * Wraps a list of RabbitBean entries, stored and returned by reference and null until set.
 */
package com.am.tutu.bean;

import java.util.ArrayList;

public class RabbitBeanList extends BaseBean {

    private ArrayList<RabbitBean> listBean;

    public ArrayList<RabbitBean> getListBean() {
        return listBean;
    }

    public void setListBean(ArrayList<RabbitBean> listBean) {
        this.listBean = listBean;
    }
}

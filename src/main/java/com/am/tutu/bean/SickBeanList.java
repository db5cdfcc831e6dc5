/*
 * Wraps a list of SickBean records, stored and returned by reference and null until set.
 */
package com.am.tutu.bean;

import java.util.ArrayList;

public class SickBeanList extends BaseBean {

    private ArrayList<SickBean> sickList;

    public ArrayList<SickBean> getSickList() {
        return sickList;
    }

    public void setSickList(ArrayList<SickBean> sickList) {
        this.sickList = sickList;
    }
}

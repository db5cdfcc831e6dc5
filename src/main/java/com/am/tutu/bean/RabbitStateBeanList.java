/*
 * Wraps the list of RabbitStateBean records that SearchAdapater displays. The list is stored by
 * reference and is null until set.
 */
package com.am.tutu.bean;

import java.util.ArrayList;

public class RabbitStateBeanList extends BaseBean {
    private ArrayList<RabbitStateBean> stateList;

    public ArrayList<RabbitStateBean> getStateList() {
        return stateList;
    }

    public void setStateList(ArrayList<RabbitStateBean> stateList) {
        this.stateList = stateList;
    }
}

/*
 * Removes duplicate sick entries from a list in place, matching them by trimmed sick type and
 * dropping the one whose farmId is 0. The constructor changes the caller's list, and getSickList
 * returns that same list. An empty or one-item list is left unchanged.
 */
package com.am.tutu.utils;

import com.am.tutu.bean.SickBean;

import java.util.ArrayList;

/**
 * Removes default entries (farmId 0) whose sick type is also present as a farm's own entry.
 */
public class HideDefaultBean {
    private ArrayList<SickBean> sickBeans;

    public HideDefaultBean(ArrayList<SickBean> sickBeans) {
        this.sickBeans = sickBeans;
        for (int i = 0; i < sickBeans.size() - 1; i++) {
            SickBean bean0 = sickBeans.get(i);
            for (int j = i + 1; j < sickBeans.size(); j++) {
                SickBean bean1 = sickBeans.get(j);
                if (bean0.getSickType().trim().equals(bean1.getSickType().trim())) {
                    if (bean0.getFarmId() == 0) {
                        // Removing index i shifts later items left, so i-- with break rescans from
                        // the same index, and removing j needs j-- for the same reason. If both
                        // entries have farmId 0, the earlier one is removed. If neither does, both
                        // stay.
                        sickBeans.remove(i);
                        i--;
                        break;
                    } else if (bean1.getFarmId() == 0) {
                        sickBeans.remove(j);
                        j--;
                    }
                }
            }
        }
    }

    public ArrayList<SickBean> getSickList() {
        return sickBeans;
    }
}

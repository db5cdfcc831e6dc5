/*
 * Lists sick messages. The default path loads every record with an empty condition and forwards to
 * "success". A JSON request replaces that list with the rows whose farmId is 0 or the caller's
 * farm.
 */
package com.am.action.sick;

import com.am.action.RabbitApiBaseAction;
import com.am.rabbit.dao.SickMessageDao;
import com.am.rabbit.pojo.SickMessage;

import java.util.List;

public class SickMessageAction extends RabbitApiBaseAction {
    private List<SickMessage> sickmessagelist;

    public List<SickMessage> getSickmessagelist() {
        return sickmessagelist;
    }

    public void setSickmessagelist(List<SickMessage> sickmessagelist) {
        this.sickmessagelist = sickmessagelist;
    }

    @Override
    public String execute_() throws Exception {
        SickMessageDao sickmessgeDao = new SickMessageDao();
        sickmessagelist = sickmessgeDao.select("");
        String url = "success";
        if ("json".equalsIgnoreCase(getType())) {
            // Rows stored with farmId 0 are returned next to the caller's own, so each farm also
            // sees them.
            sickmessagelist = sickmessgeDao.select("farmId=:farmId1 or farmId=:farmId2",
                    "farmId1", 0,
                    "farmId2", getFarmId());
            url = "json";
        }
        return url;
    }
}

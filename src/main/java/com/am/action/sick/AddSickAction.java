/*
 * Saves a sick-message record sent to the API. A record with no positive id is created, and an
 * existing one is updated only when it belongs to the caller's farm. The outcome is reported
 * through status and message, and the result is "json" only for a JSON request.
 */
package com.am.action.sick;

import com.am.action.RabbitApiBaseAction;
import com.am.rabbit.dao.SickMessageDao;
import com.am.rabbit.pojo.SickMessage;

public class AddSickAction extends RabbitApiBaseAction {
    private SickMessage sickMessage;

    public SickMessage getSickMessage() {
        return sickMessage;
    }

    public void setSickMessage(SickMessage sickMessage) {
        this.sickMessage = sickMessage;
    }

    public int getStatus() {
        return super.getStatus();
    }

    public String getMessage() {
        return super.getMessage();
    }

    @Override
    protected String execute_() throws Exception {
        try {
            SickMessageDao sickMessageDao = new SickMessageDao();
            if (sickMessage == null) {
                sickMessage = new SickMessage();
            }
            // 只能修改本牧场的病症
            if (sickMessage.getId() > 0 && sickMessageDao.selectOne("id=:id and farmId=:farmId",
                    "id", sickMessage.getId(), "farmId", getFarmId()) == null) {
                setMessage("操作异常，请重试！");
            } else {
                // The farm id is always overwritten with getFarmId(), so a farmId sent in the
                // request cannot place the record on another farm.
                sickMessage.setFarmId(getFarmId());
                sickMessageDao.newOrUpdateObjectImmediate(sickMessage);
                setStatus(200);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            setMessage("操作异常，请重试！");
        }
        return "json".equalsIgnoreCase(getType()) ? "json" : null;
    }
}

/*
 * Handles the sick-message page through the wildcard action name, whose suffix is bound to
 * methodType. It loads the record by id or starts an empty one. A POST copies request fields onto
 * it and saves it, and a "delete" suffix removes it; both redirect to the list page and return
 * null. Any other request falls through to the base class result.
 */
package com.am.action.sick;

import com.am.base.BasePublicProfileAction;
import com.am.rabbit.dao.SickMessageDao;
import com.am.rabbit.pojo.SickMessage;

import org.apache.struts2.convention.annotation.Action;

public class SickMessageProcessAction extends BasePublicProfileAction {
    private SickMessage sickMessage;

    private String methodType;

    public SickMessage getSickMessage() {
        return sickMessage;
    }

    public void setSickMessage(SickMessage sickMessage) {
        this.sickMessage = sickMessage;
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    @Override
    @Action(value = "sick-message-process-*",
            params = {"methodType", "{1}"}
    )
    public String execute() throws Exception {
        SickMessageDao sickMessageDao = new SickMessageDao();
        if (getId() > 0) {
            sickMessage = sickMessageDao.findById(getId());
        }
        if (sickMessage == null) {
            sickMessage = new SickMessage();
        }
        String url = null;
        if (super.isPostMethod()) {
            sickMessageDao.parseFromRequest(sickMessage, this.request, "", true);
            sickMessageDao.updateObjectImmediate(sickMessage);
            // The redirect is written straight to the response, so null is returned and no named
            // result is rendered.
            response.sendRedirect("sick-message.html");
        } else if ("delete".equals(methodType)) {
            sickMessageDao.deleteObjectImmediate(sickMessage);
            response.sendRedirect("sick-message.html");
        } else {
            url = super.execute();
        }
        return url;
    }
}

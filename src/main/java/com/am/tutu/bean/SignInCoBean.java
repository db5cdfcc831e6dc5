/*
 * Carries an integer status and a psd string. psd is null until set and is returned exactly as
 * stored.
 */
package com.am.tutu.bean;

public class SignInCoBean extends BaseBean {
    private int status;
    private String psd;

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

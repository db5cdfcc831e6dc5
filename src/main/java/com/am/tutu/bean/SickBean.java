/*
 * Holds one sickness record: ids, weight and several text fields, plus a transient link to another
 * SickBean. toString lists every field except customBean, in alphabetical order by name, with
 * strings quoted and ints bare.
 */
package com.am.tutu.bean;

public class SickBean extends BaseBean {
    private int id;

    /**
     * Being transient keeps this link out of Java serialization, so a deserialized copy has it as
     * null.
     */
    private transient SickBean customBean;

    private int weight;
    private String clearView;
    private String bedView;

    public SickBean getCustomBean() {
        return customBean;
    }

    /**
     * The reference is stored without any check, so it may be null or point back to this same
     * bean.
     */
    public void setCustomBean(SickBean customBean) {
        this.customBean = customBean;
    }

    @Override
    public String toString() {
        // The fields declared below this method are still in scope, so they can be read here. For
        // example, weight 3 and remark "x" print as weight=3 and remark='x'.
        return "SickBean{" +
                "bedView='" + bedView + '\'' +
                ", clearView='" + clearView + '\'' +
                ", farmId=" + farmId +
                ", id=" + id +
                ", normalSave='" + normalSave + '\'' +
                ", remark='" + remark + '\'' +
                ", saveOnlyidea='" + saveOnlyidea + '\'' +
                ", sickType='" + sickType + '\'' +
                ", sickfbType='" + sickfbType + '\'' +
                ", weight=" + weight +
                '}';
    }

    /**
     * These fields belong to the same object as those declared above; only their place in the
     * source differs.
     */
    private int farmId;
    private String normalSave;
    private String remark;
    private String saveOnlyidea;
    private String sickType;
    private String sickfbType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBedView() {
        return bedView;
    }

    public void setBedView(String bedView) {
        this.bedView = bedView;
    }

    public String getClearView() {
        return clearView;
    }

    public void setClearView(String clearView) {
        this.clearView = clearView;
    }

    public int getFarmId() {
        return farmId;
    }

    public void setFarmId(int farmId) {
        this.farmId = farmId;
    }

    public String getNormalSave() {
        return normalSave;
    }

    public void setNormalSave(String normalSave) {
        this.normalSave = normalSave;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSaveOnlyidea() {
        return saveOnlyidea;
    }

    public void setSaveOnlyidea(String saveOnlyidea) {
        this.saveOnlyidea = saveOnlyidea;
    }

    public String getSickType() {
        return sickType;
    }

    public void setSickType(String sickType) {
        this.sickType = sickType;
    }

    public String getSickfbType() {
        return sickfbType;
    }

    public void setSickfbType(String sickfbType) {
        this.sickfbType = sickfbType;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}

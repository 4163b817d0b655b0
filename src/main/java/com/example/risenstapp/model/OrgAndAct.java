package com.example.risenstapp.model;

/**
 * 选人/选部门的一条记录（人员或机构）
 */
public class OrgAndAct {
    public String uuid;
    public String unid;
    public String cractCode;
    public String cractUuid;
    public String cractName;
    public String cractFullName;
    public String text;
    private boolean ischecked;

    public String getUuid() {
        return uuid;
    }

    public String getUnid() {
        return unid;
    }

    public String getCractCode() {
        return cractCode;
    }

    public String getCractName() {
        return cractName;
    }

    public String getCractFullName() {
        return cractFullName;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}

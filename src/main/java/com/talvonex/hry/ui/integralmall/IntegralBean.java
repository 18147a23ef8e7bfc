/*
 * Plain data holder of twelve String fields. Each has a getter and a setter that pass the value
 * through unchanged and unchecked, so any field not set reads as null. Accessor names keep the
 * underscores, as in getHead_img and getMax_revoke_account.
 */
package com.talvonex.hry.ui.integralmall;

public class IntegralBean {
    private String id;
    private String type;
    private String name;
    private String title;
    /**
     * color is a string. ColorUtils.colorStr2Color in this document accepts forms like "F5F5F5" or
     * "#F5F5F5" and returns black for null or bad text.
     */
    private String color;
    private String head_img;
    private String desc;
    /**
     * Stored exactly as received, with no parsing or formatting in this class.
     */
    private String cdate;
    private String fwa;
    private String revoke_img;
    /**
     * max_revoke_account and leave_sum are strings, so any comparison between them needs parsing
     * and null handling by the caller.
     */
    private String max_revoke_account;
    private String leave_sum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getFwa() {
        return fwa;
    }

    public void setFwa(String fwa) {
        this.fwa = fwa;
    }

    public String getRevoke_img() {
        return revoke_img;
    }

    public void setRevoke_img(String revoke_img) {
        this.revoke_img = revoke_img;
    }

    public String getMax_revoke_account() {
        return max_revoke_account;
    }

    public void setMax_revoke_account(String max_revoke_account) {
        this.max_revoke_account = max_revoke_account;
    }

    public String getLeave_sum() {
        return leave_sum;
    }

    public void setLeave_sum(String leave_sum) {
        this.leave_sum = leave_sum;
    }
}

/*
 * Plain data holder of eight String fields. Each has a getter and a setter that pass the value
 * straight through, with no validation or default, so unset fields read as null. Accessor names
 * keep the underscores of the field names, such as getHead_img and getTask_price_color.
 */
package com.talvonex.hry.ui.blockcoin.v2;

public class BlockChainTeamBean {
    private String id;
    private String nickname;
    private String head_img;
    private String lv_str;
    /**
     * Kept as text, so any arithmetic needs parsing and a null check by the caller.
     */
    private String task_price;
    private String task_price_color;
    private String icon;
    private String btn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getLv_str() {
        return lv_str;
    }

    public void setLv_str(String lv_str) {
        this.lv_str = lv_str;
    }

    public String getTask_price() {
        return task_price;
    }

    public void setTask_price(String task_price) {
        this.task_price = task_price;
    }

    public String getTask_price_color() {
        return task_price_color;
    }

    public void setTask_price_color(String task_price_color) {
        this.task_price_color = task_price_color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }
}

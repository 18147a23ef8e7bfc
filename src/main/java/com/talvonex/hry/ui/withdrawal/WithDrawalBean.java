/*
 * Plain data holder of eight String fields and a boolean select flag. Each field has a getter and
 * a setter that store the value as given, so the strings start as null and select starts false.
 */
package com.talvonex.hry.ui.withdrawal;

public class WithDrawalBean {
    private String type;
    private String title;
    private String str;
    /**
     * money is text, so any arithmetic or comparison needs parsing and a null check by the caller.
     */
    private String money;
    private String icon;
    private String tips;
    private String val;
    private String val_cn;
    /**
     * Held per instance, so marking one item selected leaves the others unchanged unless a caller
     * clears them.
     */
    private boolean select;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getVal_cn() {
        return val_cn;
    }

    public void setVal_cn(String val_cn) {
        this.val_cn = val_cn;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

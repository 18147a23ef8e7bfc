/*
 * Plain data holder. Every value is a String except skip, which is a list of HomeData entries.
 * Each field has one getter and one setter that store and return it without checks, so any field
 * is null until it is set. Accessor names keep the underscores of the field names, such as
 * getStr_color and getNow_progress.
 */
package com.talvonex.hry.ui.agencyfee;

import com.talvonex.hry.enty.HomeData;

import java.util.List;

public class AgencyFeeBean {
    private String type;
    private String str;
    private String count;
    private String str_color;
    private String icon;
    private String btn;
    /**
     * The progress values are strings. A caller must parse them and handle null or non-numeric
     * text before comparing now_progress against total_progress.
     */
    private String now_progress;
    private String total_progress;
    private String progress_color;
    private String progress_color2;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getSkip.
     */
    private List<HomeData> skip;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStr_color() {
        return str_color;
    }

    public void setStr_color(String str_color) {
        this.str_color = str_color;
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

    public String getNow_progress() {
        return now_progress;
    }

    public void setNow_progress(String now_progress) {
        this.now_progress = now_progress;
    }

    public String getTotal_progress() {
        return total_progress;
    }

    public void setTotal_progress(String total_progress) {
        this.total_progress = total_progress;
    }

    public String getProgress_color() {
        return progress_color;
    }

    public void setProgress_color(String progress_color) {
        this.progress_color = progress_color;
    }

    public String getProgress_color2() {
        return progress_color2;
    }

    public void setProgress_color2(String progress_color2) {
        this.progress_color2 = progress_color2;
    }

    public List<HomeData> getSkip() {
        return skip;
    }

    public void setSkip(List<HomeData> skip) {
        this.skip = skip;
    }
}

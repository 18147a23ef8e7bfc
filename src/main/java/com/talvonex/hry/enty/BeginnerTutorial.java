/*
 * Extends the home module item with a tutorial's publish time and its share settings, so one
 * object carries both the jump fields and what the share action needs.
 */
package com.talvonex.hry.enty;

/**
 * 新手教程：一个跳转入口（HomeData 的字段），加上发布时间和分享内容
 */
public class BeginnerTutorial extends HomeData {
    private String time;
    /**
     * Kept as the raw string from the server; nothing in this class interprets it.
     */
    private String is_show_share;
    private String share_img;
    private String share_title;
    private String share_content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIs_show_share() {
        return is_show_share;
    }

    public void setIs_show_share(String is_show_share) {
        this.is_show_share = is_show_share;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }
}

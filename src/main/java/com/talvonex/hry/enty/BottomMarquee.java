/*
 * Holds one scrolling message entry as two plain strings, an image address and its text.
 */
package com.talvonex.hry.enty;

/**
 * 底部滚动消息：头像 img、文字 str
 */
public class BottomMarquee {
    private String img;
    private String str;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}

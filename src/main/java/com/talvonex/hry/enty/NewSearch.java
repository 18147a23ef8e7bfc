/*
 * Carries a single title string through a getter and setter.
 */
package com.talvonex.hry.enty;

public class NewSearch {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

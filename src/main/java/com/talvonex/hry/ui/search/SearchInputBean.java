/*
 * Plain data holder of six String fields with pass-through getters and setters. Fields that are
 * never set read as null.
 */
package com.talvonex.hry.ui.search;

public class SearchInputBean {
    private String id;
    private String name;
    /**
     * Unlike the other fields, this name starts with a capital letter. Its accessors are
     * getSkipUIIdentifier and setSkipUIIdentifier.
     */
    private String SkipUIIdentifier;
    private String color;
    private String check_color;
    /**
     * is_check is a String, not a boolean, so callers test its text and must allow for null.
     */
    private String is_check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSkipUIIdentifier() {
        return SkipUIIdentifier;
    }

    public void setSkipUIIdentifier(String SkipUIIdentifier) {
        this.SkipUIIdentifier = SkipUIIdentifier;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCheck_color() {
        return check_color;
    }

    public void setCheck_color(String check_color) {
        this.check_color = check_color;
    }

    public String getIs_check() {
        return is_check;
    }

    public void setIs_check(String is_check) {
        this.is_check = is_check;
    }
}

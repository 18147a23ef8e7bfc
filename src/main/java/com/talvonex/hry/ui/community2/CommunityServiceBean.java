/*
 * Extends HomeData with extra String fields and one boolean. Each field has a getter and a setter
 * that store the value unchanged, so unset strings read as null and select starts false. Because
 * the class inherits from HomeData, an instance can be passed wherever a HomeData is expected.
 */
package com.talvonex.hry.ui.community2;

import com.talvonex.hry.enty.HomeData;

/**
 * 社区、邻居列表的一项：邻居的字段同 HomeData，另有社区的位置、人数和分类标签
 */
public class CommunityServiceBean extends HomeData {
    private String address;
    /**
     * in_cot and in_cot_cn are separate strings, and nothing here keeps them consistent with each
     * other.
     */
    private String in_cot;
    private String in_cot_cn;
    /**
     * lat and lng are strings, so any numeric use needs parsing and a null check by the caller.
     */
    private String lat;
    private String lng;
    private String typeId;
    private String typeName;
    private String typeImg;
    private String selection;
    private String noselection;
    /**
     * The color values are plain strings. ColorUtils.colorStr2Color in this document accepts forms
     * like "F5F5F5" or "#F5F5F5" and returns black for null or bad text.
     */
    private String selection_color;
    private String noselection_color;
    /**
     * This is the only field not held as text. As a primitive it defaults to false and is never
     * null.
     */
    private boolean select;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIn_cot() {
        return in_cot;
    }

    public void setIn_cot(String in_cot) {
        this.in_cot = in_cot;
    }

    public String getIn_cot_cn() {
        return in_cot_cn;
    }

    public void setIn_cot_cn(String in_cot_cn) {
        this.in_cot_cn = in_cot_cn;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeImg() {
        return typeImg;
    }

    public void setTypeImg(String typeImg) {
        this.typeImg = typeImg;
    }

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String getNoselection() {
        return noselection;
    }

    public void setNoselection(String noselection) {
        this.noselection = noselection;
    }

    public String getSelection_color() {
        return selection_color;
    }

    public void setSelection_color(String selection_color) {
        this.selection_color = selection_color;
    }

    public String getNoselection_color() {
        return noselection_color;
    }

    public void setNoselection_color(String noselection_color) {
        this.noselection_color = noselection_color;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

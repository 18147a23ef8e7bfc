package com.talvonex.hry.ui.community2;

public class CommunityServiceBean {
    private String id;
    private String name;
    private String type;
    private String img;
    private String address;
    private String distance;
    private String in_cot;
    private String in_cot_cn;
    private String lat;
    private String lng;
    private String head_img;
    private String follow;
    private String sex;
    private String sendee_uid;
    private String target;
    private String nickname;
    private String room;
    private String surname;
    private String ft_cn;
    private String residence;
    private String communityName;
    private String typeId;
    private String typeName;
    private String typeImg;
    private String selection;
    private String noselection;
    private String selection_color;
    private String noselection_color;
    private boolean select;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSendee_uid() {
        return sendee_uid;
    }

    public void setSendee_uid(String sendee_uid) {
        this.sendee_uid = sendee_uid;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getFt_cn() {
        return ft_cn;
    }

    public void setFt_cn(String ft_cn) {
        this.ft_cn = ft_cn;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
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

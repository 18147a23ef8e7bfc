/*
 * Maps one module or entry of a page reply, and its nested entries, to a single bean of string
 * fields plus three child lists and a JSON object. getItemType picks the layout: an explicit
 * itemType wins; otherwise a purely numeric type is used, so data typed only by type still
 * renders. Adapters read the display fields, and the jump fields are handed one by one to
 * JumpMethod.jump when an entry is tapped. Every field is a plain value set by the JSON parser or
 * by setters; nothing here validates or converts it.
 */
package com.talvonex.hry.enty;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 / 页面模块数据：itemType 决定 BaseMultiItemQuickAdapter 用哪个布局；
 * list、model、goods_msg 为下一级条目，jsonInfo 为跳转参数。
 */
public class HomeData implements MultiItemEntity {
    /**
     * Zero means unset and lets getItemType fall back to type; any non-zero value set through
     * setItemType is returned as is.
     */
    private int itemType;
    /**
     * Raw type string from the server; when it holds only digits it also serves as the item type.
     */
    private String type;
    private String img;
    private String str;
    /**
     * Like every field here, stays a string as received; readers do any parsing, and a key absent
     * from the reply leaves the field null.
     */
    private String jiange;
    private String banner_speed;
    private String banner_bili;
    private String banner_bj_img;
    private String label_img;
    private String bjcolor;
    private String font_color;
    /**
     * The fields from view_type to show_type_str are passed to JumpMethod.jump in this declared
     * order by HomePictureAdapter, followed by a null and jsonInfo.
     */
    private String view_type;
    private String is_need_login;
    private String SkipUIIdentifier;
    private String url;
    private String name;
    private String goodslist_img;
    private String goodslist_str;
    private String shop_type;
    private String fnuo_id;
    private String start_price;
    private String end_price;
    private String commission;
    private String goods_sales;
    private String keyword;
    private String goods_type_name;
    private String show_type_str;
    /**
     * The fields from id to distance are plain strings read only through their getters; none of
     * them feeds getItemType or the jump call.
     */
    private String id;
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
    private String distance;
    /**
     * Child entries for nested modules; null when the reply has no list key, so readers must check
     * before iterating.
     */
    private List<HomeData> list;
    /**
     * Another child list with the same rule: it stays null when the key is absent.
     */
    private List<HomeData> model;
    /**
     * Starts as an empty list, so a reply without goods_msg still yields a non-null list; only an
     * explicit null from the parser or the setter makes it null.
     */
    private List<HomeData> goods_msg = new ArrayList<>();
    /**
     * Passed unchanged as the last argument of JumpMethod.jump; the getter returns this same
     * object, so changes made through it are shared.
     */
    private JSONObject jsonInfo;

    //未设置时取数字形式的 type（后台直接给出模块类型）
    @Override
    public int getItemType() {
        // With itemType 0, type "23" returns 23, while "banner", "-1" or null return 0. A digit
        // string too large for int, such as "99999999999", passes the regex, and Integer.parseInt
        // then throws NumberFormatException.
        if (itemType == 0 && type != null && type.matches("\\d+")) {
            return Integer.parseInt(type);
        }
        return itemType;
    }

    /**
     * Setting 0 restores the fallback to type; any other value overrides it.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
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

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public String getJiange() {
        return jiange;
    }

    public void setJiange(String jiange) {
        this.jiange = jiange;
    }

    public String getBanner_speed() {
        return banner_speed;
    }

    public void setBanner_speed(String banner_speed) {
        this.banner_speed = banner_speed;
    }

    public String getBanner_bili() {
        return banner_bili;
    }

    public void setBanner_bili(String banner_bili) {
        this.banner_bili = banner_bili;
    }

    public String getBanner_bj_img() {
        return banner_bj_img;
    }

    public void setBanner_bj_img(String banner_bj_img) {
        this.banner_bj_img = banner_bj_img;
    }

    public String getLabel_img() {
        return label_img;
    }

    public void setLabel_img(String label_img) {
        this.label_img = label_img;
    }

    public String getBjcolor() {
        return bjcolor;
    }

    public void setBjcolor(String bjcolor) {
        this.bjcolor = bjcolor;
    }

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public String getView_type() {
        return view_type;
    }

    public void setView_type(String view_type) {
        this.view_type = view_type;
    }

    public String getIs_need_login() {
        return is_need_login;
    }

    public void setIs_need_login(String is_need_login) {
        this.is_need_login = is_need_login;
    }

    public String getSkipUIIdentifier() {
        return SkipUIIdentifier;
    }

    public void setSkipUIIdentifier(String SkipUIIdentifier) {
        this.SkipUIIdentifier = SkipUIIdentifier;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodslist_img() {
        return goodslist_img;
    }

    public void setGoodslist_img(String goodslist_img) {
        this.goodslist_img = goodslist_img;
    }

    public String getGoodslist_str() {
        return goodslist_str;
    }

    public void setGoodslist_str(String goodslist_str) {
        this.goodslist_str = goodslist_str;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getFnuo_id() {
        return fnuo_id;
    }

    public void setFnuo_id(String fnuo_id) {
        this.fnuo_id = fnuo_id;
    }

    public String getStart_price() {
        return start_price;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public String getEnd_price() {
        return end_price;
    }

    public void setEnd_price(String end_price) {
        this.end_price = end_price;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getGoods_sales() {
        return goods_sales;
    }

    public void setGoods_sales(String goods_sales) {
        this.goods_sales = goods_sales;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getGoods_type_name() {
        return goods_type_name;
    }

    public void setGoods_type_name(String goods_type_name) {
        this.goods_type_name = goods_type_name;
    }

    public String getShow_type_str() {
        return show_type_str;
    }

    public void setShow_type_str(String show_type_str) {
        this.show_type_str = show_type_str;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Returns the field itself, not a copy, and may be null.
     */
    public List<HomeData> getList() {
        return list;
    }

    public void setList(List<HomeData> list) {
        this.list = list;
    }

    public List<HomeData> getModel() {
        return model;
    }

    public void setModel(List<HomeData> model) {
        this.model = model;
    }

    /**
     * The initial empty list is the same object returned on every call until a setter replaces it.
     */
    public List<HomeData> getGoods_msg() {
        return goods_msg;
    }

    public void setGoods_msg(List<HomeData> goods_msg) {
        this.goods_msg = goods_msg;
    }

    public JSONObject getJsonInfo() {
        return jsonInfo;
    }

    public void setJsonInfo(JSONObject jsonInfo) {
        this.jsonInfo = jsonInfo;
    }
}

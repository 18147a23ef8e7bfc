/*
 * Holds backend endpoint addresses as string constants. Each one is ROOT, which is the host from
 * the hry.backend system property plus the appapi path and an act parameter, followed by the act
 * name. The constants are computed once, when the class is first initialized. The property must
 * therefore be set before any code touches Urls, and a later change to it is not seen.
 */
package com.talvonex.hry.network;

/**
 * 接口地址：后台主机由 JVM 属性 hry.backend 给出（测试、启动命令设置），代码中不写主机。
 */
public class Urls {
    /**
     * Shared prefix; appending a name selects the backend action, so HOME ends in act=HOME.
     */
    public static final String ROOT = System.getProperty("hry.backend", "") + "/?mod=appapi&act=";
    /**
     * A separate address under mod=wap with its act already fixed to with. None of the constants
     * in this class are built on it.
     */
    public static final String ImageROOT = System.getProperty("hry.backend", "") + "/?mod=wap&act=with";

    /**
     * Each act value is the constant's own name with the same letters and case; for example,
     * CreditCardSharingInformation keeps its mixed case in the request.
     */
    public static final String HOME = ROOT + "HOME";
    public static final String BOTTOM_MARQUEE = ROOT + "BOTTOM_MARQUEE";
    public static final String CreditCardSharingInformation = ROOT + "CreditCardSharingInformation";
    //搜索
    public static final String SEARCH_INPUT_CLASS = ROOT + "SEARCH_INPUT_CLASS";
    public static final String SEARCH_KEYWORD = ROOT + "SEARCH_KEYWORD";
    public static final String SEARCH_FRAGMENT_MESSAGE = ROOT + "SEARCH_FRAGMENT_MESSAGE";
    public static final String SEARCH_FRAGMENT_GOODS = ROOT + "SEARCH_FRAGMENT_GOODS";
    public static final String NEW_GOODS_RECOMMEND = ROOT + "NEW_GOODS_RECOMMEND";
    //社区
    public static final String COMMUNITY_LIST = ROOT + "COMMUNITY_LIST";
    public static final String COMMUNITY_MEMBERS = ROOT + "COMMUNITY_MEMBERS";
    public static final String CURRENT_COMMUNITY_MEMBERS = ROOT + "CURRENT_COMMUNITY_MEMBERS";
    public static final String FOLLOW_COMMUNITY_MEMBERS = ROOT + "FOLLOW_COMMUNITY_MEMBERS";
    public static final String NEIGHBOR_MESSAGE = ROOT + "NEIGHBOR_MESSAGE";
    public static final String COMMUNITY_SERVICE_MAIN = ROOT + "COMMUNITY_SERVICE_MAIN";
    public static final String COMMUNITY_GET_USER_MESSAGE = ROOT + "COMMUNITY_GET_USER_MESSAGE";
    public static final String COMMUNITY_SEARCH_PAY = ROOT + "COMMUNITY_SEARCH_PAY";
    public static final String COMMUNITY_SEARCH_PAY_TYPE = ROOT + "COMMUNITY_SEARCH_PAY_TYPE";
    public static final String SEARCH_FREQUENCY = ROOT + "SEARCH_FREQUENCY";
    public static final String FELLOW_TOWNS_MAN = ROOT + "FELLOW_TOWNS_MAN";
    public static final String SAME_BIRTHDAY_QUERY = ROOT + "SAME_BIRTHDAY_QUERY";
    //积分 / 额度转让
    public static final String INTEGRAL_MAKE_OVER = ROOT + "INTEGRAL_MAKE_OVER";
    public static final String INTEGRAL_MAKE_OVER_CLASS = ROOT + "INTEGRAL_MAKE_OVER_CLASS";
    public static final String INTEGRAL_MAKE_OVER_OPERATION = ROOT + "INTEGRAL_MAKE_OVER_OPERATION";
    public static final String MAKE_OVER_DETAILS = ROOT + "MAKE_OVER_DETAILS";
    public static final String MAKE_OVER_DETAILS_CLASS = ROOT + "MAKE_OVER_DETAILS_CLASS";
    public static final String MAKE_OVER_DETAILS_RETURN = ROOT + "MAKE_OVER_DETAILS_RETURN";
    public static final String MAKE_OVER_DISCOUNT_TYPE = ROOT + "MAKE_OVER_DISCOUNT_TYPE";
    /**
     * Listed with the transfer actions but built like every other constant, from ROOT plus its own
     * name.
     */
    public static final String BLOCK_GET_USER = ROOT + "BLOCK_GET_USER";
    //提现
    public static final String MERGE_EXTRACT_PAGE = ROOT + "MERGE_EXTRACT_PAGE";
    public static final String SHARE_APP_EXTRACT = ROOT + "SHARE_APP_EXTRACT";
    public static final String WITHDRAW_OPERATE = ROOT + "WITHDRAW_OPERATE";
    public static final String MANAGE_ALIPAY = ROOT + "MANAGE_ALIPAY";
    //代理、团队、教程、圈子
    public static final String AGENCY_FEE_EXTENSION = ROOT + "AGENCY_FEE_EXTENSION";
    public static final String APPLICATION_AGENT = ROOT + "APPLICATION_AGENT";
    public static final String BLOCK_V2_MY_TEAM = ROOT + "BLOCK_V2_MY_TEAM";
    public static final String BEGINNER_TUTORIAL = ROOT + "BEGINNER_TUTORIAL";
    public static final String NEW_CIRCLE_THIRD_CLASSIFICATION = ROOT + "NEW_CIRCLE_THIRD_CLASSIFICATION";
    //邀请码
    public static final String CHANGE_INVITE_CODE_POP = ROOT + "CHANGE_INVITE_CODE_POP";
    public static final String CHANGE_INVITE_CODE = ROOT + "CHANGE_INVITE_CODE";
}

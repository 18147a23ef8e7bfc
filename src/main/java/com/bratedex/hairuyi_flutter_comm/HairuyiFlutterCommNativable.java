/*
 * Contract the host app implements so that channel calls reach native behaviour; the two payment
 * methods answer later through a handler instead of returning a value.
 */
package com.bratedex.hairuyi_flutter_comm;

import java.util.Map;

public interface HairuyiFlutterCommNativable {
    String getToken();
    void openPage(Map arguments);
    void openNativePage(Map arguments);
    void openGoodsDetail(Map arguments);
    Map getSetting();
    void openAlipay(String code, HairuyiFlutterCommHandler handler);
    void openWechatpay(Map<String, String> arguments, HairuyiFlutterCommHandler handler);
}

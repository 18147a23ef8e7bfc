/*
 * Routes method calls from the Flutter channel opened in registerWith to a host-supplied
 * implementation, and replies with maps of strings. A single instance, created by the holder
 * class, is both the channel handler and the keeper of that implementation, so regist and
 * registerWith can run in either order. Calls that arrive before regist get empty or failure
 * replies. Most methods reply at once, while the two payment methods reply only when the
 * implementation calls back the handler.
 */
package com.bratedex.hairuyi_flutter_comm;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class HairuyiFlutterCommNative implements MethodChannel.MethodCallHandler {
    /**
     * The JVM creates the instance once, on the first getInstance call, during class
     * initialisation of this holder.
     */
    private static class HairuyiFlutterCommNativeHolder {
        private static HairuyiFlutterCommNative instance = new HairuyiFlutterCommNative();
    }
    /**
     * Null until regist runs; each handled method checks it and falls back to a default reply.
     */
    private HairuyiFlutterCommNativable nat;
    private HairuyiFlutterCommNative(){}
    public static HairuyiFlutterCommNative getInstance(){
        return HairuyiFlutterCommNativeHolder.instance;
    }


    public void registerWith(@NonNull BinaryMessenger messager) {
        MethodChannel methodChannel = new MethodChannel(messager,
                "hairuyi_flutter_comm://method");
        // Registers the singleton rather than this; they are the same object because the
        // constructor is private.
        methodChannel.setMethodCallHandler(getInstance());
    }

    /**
     * Replaces any earlier implementation, so later calls reach only the newest one.
     */
    public void regist(HairuyiFlutterCommNativable anat){
        this.nat = anat;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        if(call.method.equals("getToken")){
            // Used when nothing is registered; a null returned by getToken is passed on as is.
            String token = "";
            if(this.nat!=null){
                token = this.nat.getToken();
            }
            Map map = new HashMap();
            map.put("token", token);
            result.success(map);
        }else if(call.method.equals("openPage")){
            if(this.nat!=null){
                this.nat.openPage((Map)call.arguments);
            }
            // The flag is always "1", whether or not an implementation is registered.
            Map map = new HashMap();
            map.put("success", "1");
            result.success(map);
        }else if(call.method.equals("openNativePage")){
            if(this.nat!=null){
                this.nat.openNativePage((Map)call.arguments);
            }
            Map map = new HashMap();
            map.put("success", "1");
            result.success(map);
        }else if(call.method.equals("openGoodsDetail")){
            if(this.nat!=null){
                this.nat.openGoodsDetail((Map)call.arguments);
            }
            Map map = new HashMap();
            map.put("success", "1");
            result.success(map);
        }else if(call.method.equals("getSetting")){
            Map map = new HashMap();
            if(this.nat!=null){
                // The implementation's map replaces the empty default, so a null it returns
                // reaches Dart as null.
                map = this.nat.getSetting();
            }
            result.success(map);
        }else if(call.method.equals("openAliPay")){
            // Expects a map holding a string under "code"; this cast and lookup run before the
            // registration check.
            Map map = (Map) call.arguments;
            String code = (String) map.get("code");
            if(this.nat!=null){
                // result is final so the anonymous handler can reply later; Flutter accepts one
                // reply per call, sent here as the msg/success map.
                this.nat.openAlipay(code, new HairuyiFlutterCommHandler() {
                    @Override
                    public void handle(HairuyiFlutterCommNativeResult r) {
                        result.success(r.toMap());
                    }
                });
            }else{
                // Without an implementation the call fails at once with success "0" and the fixed
                // notImp message.
                result.success(HairuyiFlutterCommNativeResult.notImp().toMap());
            }
        }else if(call.method.equals("openWechatPay")){
            // The String types are only asserted by an unchecked cast; the map goes to
            // openWechatpay unchanged.
            Map<String, String> arguments = (Map) call.arguments;
            if(this.nat!=null){
                this.nat.openWechatpay(arguments, new HairuyiFlutterCommHandler() {
                    @Override
                    public void handle(HairuyiFlutterCommNativeResult r) {
                        result.success(r.toMap());
                    }
                });
            }else{
                result.success(HairuyiFlutterCommNativeResult.notImp().toMap());
            }
        }else{
            // Any other name, including a different casing such as "openAlipay", gets Flutter's
            // notImplemented reply.
            result.notImplemented();
        }
    }
}

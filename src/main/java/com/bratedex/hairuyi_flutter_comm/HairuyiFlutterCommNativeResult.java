/*
 * Result value that native code passes back to Dart, holding a message and a flag; toMap turns it
 * into the string map sent over the channel.
 */
package com.bratedex.hairuyi_flutter_comm;

import java.util.HashMap;
import java.util.Map;

public class HairuyiFlutterCommNativeResult {
    public String msg;
    public boolean success;

    public HairuyiFlutterCommNativeResult(String msg, boolean success) {
        // A null msg becomes empty, so toMap never puts null under "msg".
        if (msg == null){
            msg = "";
        }
        this.msg = msg;
        this.success = success;
    }

    public Map toMap(){
        Map map = new HashMap();
        map.put("msg", this.msg);
        // The flag is sent as "1" or "0", the same strings the page-opening replies use.
        map.put("success", this.success?"1":"0");
        return map;
    }

    public static HairuyiFlutterCommNativeResult success(String msg){
        return new HairuyiFlutterCommNativeResult(msg, true);
    }

    public static HairuyiFlutterCommNativeResult failed(String msg){
        return new HairuyiFlutterCommNativeResult(msg, false);
    }

    public static HairuyiFlutterCommNativeResult notImp(){
        return new HairuyiFlutterCommNativeResult("native调用失败", false);
    }

}

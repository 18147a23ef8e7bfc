/*
 * Callback through which native code hands its result back to a waiting channel call.
 */
package com.bratedex.hairuyi_flutter_comm;

public interface HairuyiFlutterCommHandler {
    void handle(HairuyiFlutterCommNativeResult result);
}

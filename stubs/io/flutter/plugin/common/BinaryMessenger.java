// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger. The Flutter engine can't be had;
// this stand-in keeps the messenger's two calls: a message sent on a channel reaches the handler set for it,
// and the handler's reply comes back to the sender.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        /** reply == null: no handler answered (the call is not implemented). */
        void reply(ByteBuffer reply);
    }
}

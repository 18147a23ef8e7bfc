// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel (the Flutter engine can't be had).
// Calls are encoded as JSON (like Flutter's JSONMethodCodec: {"method","args"}; reply [result] on success,
// [code, message, details] on error, no reply when not implemented) and go through the BinaryMessenger
// on the channel's name.
package io.flutter.plugin.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Registers a handler on the messenger that decodes the JSON call, runs the MethodCallHandler and
 * encodes its Result as a reply; invokeMethod does the reverse, reading a one-element envelope as
 * success and any other as error.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    /**
     * The library's two-argument constructor uses the binary StandardMethodCodec; this stub always
     * speaks JSON, so its bytes match only another channel built on this stub.
     */
    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                JSONObject call = JSON.parseObject(decode(message));
                Result result = new Result() {
                    @Override
                    public void success(Object value) {
                        JSONArray envelope = new JSONArray();
                        envelope.add(value);
                        reply.reply(encode(envelope));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        JSONArray envelope = new JSONArray();
                        envelope.add(errorCode);
                        envelope.add(errorMessage);
                        envelope.add(errorDetails);
                        reply.reply(encode(envelope));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                };
                try {
                    handler.onMethodCall(new MethodCall(call.getString("method"), call.get("args")), result);
                } catch (RuntimeException e) {
                    result.error("error", e.getMessage(), null);
                }
            }
        });
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        JSONObject call = new JSONObject(true);
        call.put("method", method);
        call.put("args", arguments);
        messenger.send(name, encode(call), new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
                if (callback == null) return;
                if (reply == null) {
                    callback.notImplemented();
                    return;
                }
                JSONArray envelope = JSON.parseArray(decode(reply));
                if (envelope.size() == 1) {
                    callback.success(envelope.get(0));
                } else {
                    callback.error(envelope.getString(0), envelope.getString(1), envelope.get(2));
                }
            }
        });
    }

    private static ByteBuffer encode(Object value) {
        return ByteBuffer.wrap(JSON.toJSONString(value, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(ByteBuffer buffer) {
        ByteBuffer b = buffer.duplicate();
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}

/*
 * Drives the handlers the app registered on the engine's DartExecutor the way Dart would: call
 * invokes a `rktpay` method and returns its answer, and listen gathers an event channel's events
 * into a list.
 */
package com.ralvotec.point_wallet;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays the Dart side in the tests: calls methods on `rktpay` and listens on event channels. */
final class Dart {
    static final String PAY_EVENT = "com.ralvotec.android/payevent";
    static final String HIGH_CONTRAST_TEXT = "com.ralvotec.point_wallet.android/high_contrast_text";
    static final String NOT_IMPLEMENTED = "not implemented";

    private Dart() {
    }

    /**
     * The answer is read right after invokeMethod returns, so it is seen only when the handler
     * replies before returning; a reply that comes later leaves null.
     */
    static Object call(MainActivity activity, String method, Object arguments) {
        Object[] reply = new Object[1];
        activity.getFlutterEngine().getDartExecutor().invokeMethod("rktpay", method, arguments,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = NOT_IMPLEMENTED;
                    }
                });
        return reply[0];
    }

    static List<Object> listen(MainActivity activity, String channel) {
        List<Object> events = new ArrayList<>();
        // The list stays the sink after it is returned, so events the app sends later, as on a new
        // intent or on resume, are appended to it.
        activity.getFlutterEngine().getDartExecutor().listen(channel, null, events::add);
        return events;
    }

    /** The arguments of `pay`; either may be null, as when Dart leaves it out. */
    static Map<String, String> payArguments(String gatewayCode, String transactionId) {
        // A HashMap, because Map.of would throw on the null values that the tests pass.
        Map<String, String> arguments = new HashMap<>();
        arguments.put("gatewayCode", gatewayCode);
        arguments.put("transactionId", transactionId);
        return arguments;
    }
}

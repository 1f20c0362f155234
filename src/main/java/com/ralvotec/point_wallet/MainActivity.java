/*
 * Hosts the Flutter UI and passes two native signals to Dart through event channels: payment
 * results that arrive as intents, and the device's high-contrast-text accessibility setting. A
 * payment result is parsed in onCreate or onNewIntent, kept in payPaymentResult, and pushed as a
 * map through eventSink. If Dart has not subscribed yet, onListen replays the stored result. The
 * contrast setting is read by reflection on each onResume and when Dart subscribes, and is sent
 * only once its sink exists. Both sinks are set in onListen and stay null until then.
 */
package com.ralvotec.point_wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.pay.sdk.RPayPaymentResult;

public class MainActivity extends FlutterActivity {
    /**
     * Set by the payment channel's onListen; while it is null, sendRtkPayResult keeps the result
     * instead of sending it.
     */
    private EventChannel.EventSink eventSink;
    private EventChannel.EventSink eventHighContrastText;
    private static final String HIGH_CONTRAST_TEXT = "com.ralvotec.point_wallet.android/high_contrast_text";
    private static final String EVENT_CHANNEL = "com.ralvotec.android/payevent";
    /**
     * Result not yet delivered to Dart; sendRtkPayResult clears it once it has been sent.
     */
    private RPayPaymentResult payPaymentResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only intents with the payment-complete action are parsed, so a normal launch leaves
        // payPaymentResult null.
        if (intent != null && isPaymentResultIntent(intent)) {
            payPaymentResult = RPayPaymentResult.fromIntent(intent);
            sendRtkPayResult(payPaymentResult);
            isHighContrastTextEnabled(this);

        }
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        EventChannel eventChannel
                = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), EVENT_CHANNEL);
        eventChannel.setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object arguments, EventChannel.EventSink events) {
                        // The sink is stored first so the replay below can reach Dart; a result
                        // kept from onCreate is sent here and then cleared.
                        eventSink = events;
                        if (payPaymentResult != null) {
                            sendRtkPayResult(payPaymentResult);
                        }
                    }

                    @Override
                    public void onCancel(Object arguments) {

                    }
                }
        );

        EventChannel eventChannelForHighContrast
                = new EventChannel(getFlutterEngine().getDartExecutor(), HIGH_CONTRAST_TEXT);
        eventChannelForHighContrast.setStreamHandler(new EventChannel.StreamHandler(){
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventHighContrastText = events;
                // Sends the current value at once, so Dart does not have to wait for the next
                // onResume.
                isHighContrastTextEnabled(MainActivity.this);
            }

            @Override
            public void onCancel(Object arguments) {

            }
        });
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that started
        // the activity.
        setIntent(intent);
        if (!isPaymentResultIntent(intent)) {
            return;
        }
        // A new result replaces any earlier one still waiting for a listener.
        payPaymentResult = RPayPaymentResult.fromIntent(intent);
        sendRtkPayResult(payPaymentResult);
    }

    public static boolean isPaymentResultIntent(Intent intent) {
        // The action string matches the one RPayHelper sets on the result PendingIntent; an intent
        // with a null action gives false.
        return "rakuten.pay.sdk.intent.action.PAYMENT_COMPLETE".equals(intent.getAction());
    }

    private void sendRtkPayResult(RPayPaymentResult result) {
        // The keys are the names Dart receives; paymentResult is the int code 0 canceled, 1
        // complete or 2 unknown.
        Map<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("gatewayCode", result.getGatewayCode());
        stringObjectHashMap.put("transactionId", result.getTransactionId());
        stringObjectHashMap.put("paymentResult", result.getPaymentResult());
        stringObjectHashMap.put("responseCode", result.getResponseCode());
        stringObjectHashMap.put("timestamp", result.getTimestamp());
        stringObjectHashMap.put("signature", result.getSignature());
        // On a cold start the Dart side is not listening yet: the result is kept until it listens
        if (eventSink != null) {
            eventSink.success(stringObjectHashMap);
            payPaymentResult = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The setting is read again on every resume, so a change made in system settings while the
        // app was in the background reaches Dart.
        isHighContrastTextEnabled(this);
    }

    /**
     * Reads the hidden high text contrast setting via reflection and reports it to Flutter.
     */
    public void isHighContrastTextEnabled(Context context) {

        if (context == null) {
            return;
        }

        AccessibilityManager am = (AccessibilityManager)context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);

        Method getHighTextContrastEnabled = null;

        if(am != null) {
            try {
                // The method is looked up by name at runtime because it is not public
                // AccessibilityManager API; if it is absent, nothing is sent.
                getHighTextContrastEnabled =  am.getClass().getMethod("isHighTextContrastEnabled");

            } catch (NoSuchMethodException e) {
            }
        }

        if(getHighTextContrastEnabled != null) {
            try {
                Object result = getHighTextContrastEnabled.invoke(am);

                // Only a Boolean result is forwarded; reflection failures are ignored, so Dart
                // keeps the last value it received.
                if(result instanceof Boolean){
                    if (eventHighContrastText != null) {
                        eventHighContrastText.success(result);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}

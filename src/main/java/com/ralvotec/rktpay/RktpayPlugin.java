/*
 * Flutter plugin that answers three method calls on the "rktpay" channel: the platform version,
 * whether the payment app is installed, and starting a payment. Attaching to the engine creates
 * the channel and the client. Attaching to an activity supplies activityContext, which "pay" needs
 * both to build the result PendingIntent and to launch the payment app. When the payment finishes,
 * the result intent targets that same activity class, where MainActivity's onCreate or onNewIntent
 * handles it.
 */
package com.ralvotec.rktpay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.os.Build;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import jp.co.valvilio.pay.sdk.RPayClient;
import jp.co.valvilio.pay.sdk.RPayHelper;
import jp.co.valvilio.pay.sdk.RPayPaymentRequest;

/** RktpayPlugin */
public class RktpayPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity

  private MethodChannel channel;
  private RPayClient client;
  private Activity activityContext;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "rktpay");
    channel.setMethodCallHandler(this);
    // Built from the application context, so the client survives activity re-creation.
    client = new RPayClient.Builder(flutterPluginBinding.getApplicationContext()).build();
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("isInstalled")) {
      // Reports false instead of an error when no client exists.
      if (client != null) {
        result.success(client.isRPayInstalled());
      } else {
        result.success(false);
      }
    } else if (call.method.equals("pay")) {
      // Expects a map holding "gatewayCode" and "transactionId"; build throws
      // IllegalArgumentException if either value is null or empty.
      Map<String, String> arguments = call.arguments();

      // The current activity's class is the result target, so the payment app reopens this
      // activity with the payment-complete action.
      PendingIntent resultIntent = RPayHelper.newResultPendingIntent(activityContext, activityContext.getClass());

      RPayPaymentRequest paymentRequest = new RPayPaymentRequest.Builder()
              .gatewayCode(arguments.get("gatewayCode"))
              .transactionId(arguments.get("transactionId"))
              .resultIntent(resultIntent)
              .build();
      try {
        // newRPayIntent throws ActivityNotFoundException when the app is missing or fails the
        // signature check; Dart receives false in that case, not an error.
        activityContext.startActivity(client.newRPayIntent(paymentRequest));
        result.success(true);
      } catch (ActivityNotFoundException e) {
        result.success(false);
      }
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // Set again on attach and reattach and cleared on detach; "pay" reads it at the moment it is
    // called.
    activityContext = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    activityContext = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    activityContext = null;
  }

}
